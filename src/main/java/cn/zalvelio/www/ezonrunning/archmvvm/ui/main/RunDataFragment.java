/*
 * A home tab that shows a pager of sport-type pages and feeds the run view model with location,
 * heart-rate, weather, device-list and sport data relayed from the shared main view model. Work
 * starts lazily: lazyLoadData sets up the views, the pager and every observer. While no sport is
 * running, each location result schedules the next request 60 seconds later on a main-thread
 * handler. Each heart-rate reading is cleared 3 seconds after the last one. Actions that need GPS
 * go through checkGps, and an interrupted sport found by the restore manager can be resumed by
 * starting the sport screen for a result.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import butterknife.BindView;

import cn.zalvelio.www.ble.device.DeviceTypeNames;
import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RunSportItemFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.RunDataViewModel;
import cn.zalvelio.www.ezonrunning.di.component.InjectionComponent;
import cn.zalvelio.www.ezonrunning.di.component.sub.DaggerViewModelComponent;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2;
import cn.zalvelio.www.ezonrunning.di.module.sub.RunDataViewModelModule;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.manager.entity.DataRestoreEntity;
import cn.zalvelio.www.ezonrunning.manager.route.PageHierarchy;
import cn.zalvelio.www.ezonrunning.manager.route.PageHierarchyManager;
import cn.zalvelio.www.ezonrunning.manager.sport.SportController;
import cn.zalvelio.www.ezonrunning.manager.sport.RestoreManager;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity;
import cn.zalvelio.www.ezonrunning.utils.AutoStartUtils;
import cn.zalvelio.www.ezonrunning.view.CustomTabLayout;
import cn.zalvelio.www.ezonrunning.view.DeviceStateView;
import cn.zalvelio.www.ezonrunning.view.NestedViewPager;
import cn.zalvelio.www.http.HttpHelper;

import com.elbevik.android4g2.service.BLEManagerProxy;
import com.yxy.lib.base.eventbus.EventBusEvent;
import com.yxy.lib.base.eventbus.LiveDataEventBus;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.InitLayoutRes;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.GpsStatusUtils;
import com.yxy.lib.base.common.CommonUtils;

import javax.inject.Inject;

@InitLayoutRes(layoutId = R.layout.fragment_run_data)
public class RunDataFragment extends BaseFragment {

    /**
     * What-codes for mViewHandler. MSG_SHOW_HR_TIPS carries a Boolean in msg.obj saying whether
     * the heart-rate device is online.
     */
    private final static int MSG_SHOW_HR_TIPS = 1;

    private final static int MSG_SHOW_HR_TIPS_VALUE = 3;

    private final static int MSG_SHOW_HIDE_HR = 5;

    /**
     * What-code for mGpsHandler. It has the same value as MSG_SHOW_HR_TIPS without clashing,
     * because each handler removes and reads only its own queue.
     */
    private final int READY_LOCATION = 1;

    /**
     * Dialog kinds for checkGps. They only choose the phrase added after the "open GPS" message.
     */
    private final static int TYPE_WEATHER = 0;
    private final static int TYPE_GPS = 1;
    private final static int TYPE_RUN = 2;

    @BindView(R.id.tvLoading)
    TextView tvLoading;
    @BindView(com.elbevik.android4g2.R.id.deviceStateView)
    DeviceStateView deviceStateView;
    @BindView(com.elbevik.android4g2.R.id.tab_layout)
    CustomTabLayout tabLayout;
    @BindView(R.id.run_view_pager)
    NestedViewPager viewPager;

    @Inject
    MainViewModel mainViewModel;

    /**
     * When true, the next location result shows a toast about the GPS state. A stable fix clears
     * it, and timed refreshes and weather refreshes turn it off so background updates stay silent.
     */
    private boolean tipsGpsStatus = false;
    /**
     * Set by a tap on the heart-rate view, so that only the next heart-rate outcome shows a toast.
     */
    private boolean tipsHrStatus = false;
    private RunDataAdapter pageAdapter;
    /**
     * True when the last device list held a rope device. It turns on the fifth pager page.
     */
    private boolean hasRope712 = false;
    /**
     * Non-null only while the GPS dialog is showing. Either button sets it back to null.
     */
    private MessageDialog checkGpsDialog;
    /**
     * Replaced on every checkGps call, even when a dialog is already showing, so the visible
     * dialog's cancel reports to the newest caller.
     */
    private EnterCancelListener checkGpsListener;
    /**
     * Last positive heart rate, or 0 when there is no reading, the device is offline, or 3 seconds
     * have passed. Resuming a sport that does not use GPS requires it to be non-zero.
     */
    private int lastHrValue = 0;

    private Handler mViewHandler, mGpsHandler;

    /**
     * In-flight guards for location and heart-rate requests. The matching observer clears each one
     * when a result arrives.
     */
    private boolean isLoadingLocation = false;

    private boolean isLoadingHeartRate = false;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The run view model is built before injection. Handlers are created here because the
        // observers and onActivityResult post to them.
        viewModel = DaggerViewModelComponent.builder()
                .viewModelModule(new RunDataViewModelModule(this))
                .build().getRunDataViewModel();

        InjectionComponent.builder().activityModule(new ActivityModule2(this)).build().inject(this);
        initHandler();
    }

    /**
     * If a dialog is already open, returns without calling the listener. If GPS is off, shows the
     * dialog: Enter only opens system settings and never calls the listener's onEnter, while
     * Cancel forwards onCancel. If GPS is on, onEnter runs at once.
     */
    private void checkGps(EnterCancelListener listener, int type) {
        this.checkGpsListener = listener;
        String title = "";
        switch (type) {
            case TYPE_WEATHER:
                title = getString(R.string.get_weather_info);
                break;
            case TYPE_GPS:
                title = getString(R.string.get_gps_info);
                break;
            case TYPE_RUN:
                title = getString(R.string.start_run);
                break;
        }
        // Example: a weather tap while the GPS dialog is up only swaps checkGpsListener, so
        // cancelling now shows the weather toast.
        if (checkGpsDialog != null && checkGpsDialog.isShowing()) {
            return;
        }
        boolean gpsEnable = GpsStatusUtils.isEnable(getContext());
        if (!gpsEnable) {
            checkGpsDialog = new MessageDialog(getContext());
            checkGpsDialog.setTitle(getString(R.string.open_gps));
            checkGpsDialog.setMessage(getString(R.string.open_gps) + title);
            checkGpsDialog.setListener(new EnterCancelListener() {
                @Override
                public void onCancel() {
                    checkGpsDialog = null;
                    if (checkGpsListener != null) {
                        checkGpsListener.onCancel();
                    }
                }

                @Override
                public void onEnter() {
                    checkGpsDialog = null;
                    GpsStatusUtils.showGpsSetting(requireActivity());
                }
            });
            checkGpsDialog.show();
            return;
        }
        if (this.checkGpsListener != null) {
            this.checkGpsListener.onEnter();
        }
    }

    @Override
    protected void lazyLoadData() {
        // Order matters here. initView may show the restore dialog. The pager must exist before
        // the observers, because the device-list observer resets its adapter.
        initView();
        initViewPager();
        observerLiveData();
        HttpHelper.getInstance().refresh();
    }

    private void initViewPager() {
        pageAdapter = new RunDataAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // The limit equals the page count, so every page stays alive, whether there are 4 or 5.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        tabLayout.setTabTextSize(getResources().getDimension(R.dimen.size_text_selected), getResources().getDimension(R.dimen.size_text_unselected));
        tabLayout.setupWithViewPagerNew(viewPager);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message, so no timer touches the view
     * model after the view is gone.
     */
    private void clearAllMessage() {
        if (mGpsHandler != null) {
            mGpsHandler.removeCallbacksAndMessages(null);
        }
        if (mViewHandler != null) {
            mViewHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        // Turned on so that the first location result reports the GPS state.
        tipsGpsStatus = true;
        tvLoading.setVisibility(View.GONE);
        deviceStateView.setListenType(DeviceStateView.LISTEN_GPS);
        performResumeExceptionSportCheck();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the sport screen, clears the sporting flag and requests a location 300 ms
        // later. This restarts the 60-second loop that performGotoResumtSport stopped.
        if (requestCode == SPORT_REQUEST) {
            if (mGpsHandler != null) {
                EZLog.d("LocationService onActivityResult isSporting :" + viewModel.isSporting());
                viewModel.setSporting(false);
                mGpsHandler.removeMessages(READY_LOCATION);
                mGpsHandler.sendEmptyMessageDelayed(READY_LOCATION, 300L);
            }
        }
    }

    /**
     * Built in initView(Bundle), not injected.
     */
    private RunDataViewModel viewModel;

    private void observerLiveData() {
        // Maps a sport type to the index passed to AllSportDataFragment.show, for example trail
        // run to 8. Any unlisted type gives 0.
        viewModel.getSportTypeLiveData().observe(this, integer -> {
            int sportType = 0;
            if (integer == SportTypes.SPORT_TYPE_OUTDOOR_RUN) {
                sportType = 2;
            } else if (integer == SportTypes.SPORT_TYPE_SPEED_RUN) {
                sportType = 3;
            } else if (integer == SportTypes.SPORT_TYPE_TARGET_TIME) {
                sportType = 1;
            } else if (integer == SportTypes.SPORT_TYPE_INDOOR_WALK) {
                sportType = 6;
            } else if (integer == SportTypes.SPORT_TYPE_TRAIL_RUN) {
                sportType = 8;
            }
            AllSportDataFragment.show(requireContext(), sportType);
        });
        mainViewModel.getResponseLiveData().observe(this, homeResponse -> viewModel.setResponse(homeResponse));
        mainViewModel.getEntityLiveData().observe(this, sportMovementEntity -> viewModel.setSportEntity(sportMovementEntity));
        mainViewModel.getStatusEntityLiveData().observe(this, statusEntity -> viewModel.setStatusEntity(statusEntity));
        mainViewModel.getMovementLiveData().observe(this, sportMovementEntity -> viewModel.setMovement(sportMovementEntity));
        mainViewModel.getLapLiveData().observe(this, lap -> viewModel.setLapEntity(lap));
        // An online device with a rate above 0 gives a reading. An online device with 0 or less
        // goes to onHeartRateOnline. An offline device goes to onHeartRateOffline.
        mainViewModel.getHeartRateLiveData().observe(this, bleDeviceState -> {
            isLoadingHeartRate = false;
            if (bleDeviceState.isOnline()) {
                if (bleDeviceState.getHeartRate() > 0) {
                    onHeartRate(bleDeviceState.getHeartRate());
                } else {
                    onHeartRateOnline();
                }
            } else {
                onHeartRateOffline();
            }
        });
        mainViewModel.getLocationLiveData().observe(this, locationData -> {
            isLoadingLocation = false;
            // A null result clears the location. With tips on, the toast tells "GPS off" apart
            // from "unstable". An invalid non-null location leaves the old location, and the tip
            // flag, unchanged.
            if (locationData == null) {
                if (tipsGpsStatus) {
                    boolean gpsEnable = GpsStatusUtils.isEnable(getContext());
                    if (!gpsEnable) {
                        showToast(getString(R.string.open_gps_loc));
                    } else {
                        showToast(getString(R.string.gps_unstable));
                    }
                }
                viewModel.setLocation(null);
            } else {
                if (locationData.isValidLocation()) {
                    viewModel.setLocation(locationData);
                    if (tipsGpsStatus) {
                        showToast(getString(R.string.gps_stable));
                        tipsGpsStatus = false;
                    }
                }
            }
            // The pending request is removed first, so at most one is queued. No new request is
            // scheduled during a sport.
            mGpsHandler.removeMessages(READY_LOCATION);
            if (!viewModel.isSporting()) {
                mGpsHandler.sendEmptyMessageDelayed(READY_LOCATION, 60 * 1000L);
            }
        });

        mainViewModel.getAddressLiveData().observe(this, weatherEntity -> viewModel.setAddress(weatherEntity));
        mainViewModel.getDeviceListLiveData().observe(this, deviceTypeList -> {
            if (deviceTypeList == null) {
                return;
            }
            // The adapter is reset only when rope presence flips, which makes the pager ask again
            // for the 4 or 5 page count.
            boolean hadRope712 = hasRope712;
            boolean hasRopeLocal = false;
            for (int i = 0; i < deviceTypeList.size(); i++) {
                int deviceTypeId = deviceTypeList.get(i).getType_id();
                if (DeviceTypeNames.isRopeDevice(deviceTypeId)) {
                    hasRopeLocal = true;
                    break;
                }
            }
            if (hadRope712 != hasRopeLocal) {
                hasRope712 = hasRopeLocal;
                viewPager.setAdapter(pageAdapter);
                viewPager.setOffscreenPageLimit(pageAdapter.getCount());
                tabLayout.setupWithViewPagerNew(viewPager);
            }
        });
        observerStatusViewLiveData();
        checkIsMiUI();
        LiveDataEventBus.getInstance().with("MainViewModelEventChannel", EventBusEvent.class).observeEvent(this, new Observer<EventBusEvent>() {
            @Override
            public void onChanged(EventBusEvent eventBusEvent) {
                // Refresh or reset events turn the GPS toast back on for the next result.
                if (eventBusEvent.getKey().equals("EVENT_BUS_KEY_REFRESH_LOCATION") ||
                        eventBusEvent.getKey().equals("EVENT_BUS_KEY_RESET_LOC_TEXT")) {
                    tipsGpsStatus = true;
                }
            }
        });
        LiveDataEventBus.getInstance().with("MainActivityPageSwitchEventChannel", EventBusEvent.class)
                .observeEvent(this, new Observer<EventBusEvent>() {
                    @Override
                    public void onChanged(EventBusEvent eventBusEvent) {
                        if ("EVENT_BUS_KEY_HOME_HIERARCHY".equals(eventBusEvent.getKey())) {
                            if(eventBusEvent.getValue() instanceof PageHierarchy){
                                checkHaveTargetPage((PageHierarchy) eventBusEvent.getValue());
                            }
                        }
                    }
                });

        // Applies any hierarchy the manager holds for the home key, so a requested page opens at
        // start-up.
        checkHaveTargetPage(PageHierarchyManager.getInstance().getHierarchy("EVENT_BUS_KEY_HOME_HIERARCHY", 2, true));
    }

    private void checkHaveTargetPage(PageHierarchy pageHierarchy) {
        if (pageHierarchy != null) {
            int index = pageHierarchy.getIndex();
            // A negative index is clamped to 0. For example, -1 opens the first page.
            index = Math.max(0, index);
            viewPager.setCurrentItem(index);
        }
    }

    private void observerStatusViewLiveData() {
        viewModel.getStatusViewLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                // Status-view codes: 1 is GPS, 2 is heart rate and 3 is weather. Other values are
                // ignored.
                if (type == 1) {
                    clickViewGps();
                } else if (type == 2) {
                    clickViewHr();
                } else if (type == 3) {
                    clickViewWeather();
                }
            }
        });
    }


    private void clickViewGps() {
        checkGps(new EnterCancelListener() {
            @Override
            public void onCancel() {
                showToast(R.string.get_gps_info);
            }

            @Override
            public void onEnter() {
                tipsGpsStatus = true;
                readyLocation();
            }
        }, TYPE_GPS);
    }

    private void clickViewHr() {
        tipsHrStatus = true;
        readyHeartRate();
    }

    private void clickViewWeather() {
        checkGps(new EnterCancelListener() {
            @Override
            public void onCancel() {
                showToast(getString(R.string.get_weather_info_gps));
            }

            @Override
            public void onEnter() {
                // Weather refreshes stay silent about GPS. The weather is reset before the
                // location request.
                tipsGpsStatus = false;
                mainViewModel.resetWeather();
                readyLocation();
            }
        }, TYPE_WEATHER);
    }

    private void initHandler() {
        mViewHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_HR_TIPS) {
                    boolean status = (boolean) msg.obj;
                    tipsHrStatus(status);
                } else if (msg.what == MSG_SHOW_HR_TIPS_VALUE) {
                    showToast(getString(R.string.bpm_connect_stable));
                } else if (msg.what == MSG_SHOW_HIDE_HR) {
                    // Fires 3 seconds after the last reading. It clears the shown heart rate to 0.
                    lastHrValue = 0;
                    viewModel.setHeartRate(lastHrValue);
                }
            }
        };

        mGpsHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == READY_LOCATION) {
                    // Timed refreshes never show GPS toasts.
                    tipsGpsStatus = false;
                    readyLocation();
                }
            }
        };
    }


    private void tipsHrStatus(boolean isOnline) {
        // A one-shot toast: it shows only if the user tapped, and then turns itself off.
        if (tipsHrStatus) {
            int tipsRes = isOnline ? R.string.open_bpm_device : R.string.no_bpm_device;
            showToast(tipsRes);
            tipsHrStatus = false;
        }
    }

    private void readyHeartRate() {
        if (isLoadingHeartRate) {
            return;
        }
        isLoadingHeartRate = true;
        // State 2 marks heart rate as loading before the request. readyLocation uses 1 for
        // location.
        viewModel.setLoadingState(2);
        mainViewModel.requestHeartRate();

    }

    private void readyLocation() {
        // Skipped while a request is in flight or a restore is running. A call skipped for the
        // restore schedules nothing, so the 60-second loop stops until something else calls this.
        if (isLoadingLocation || RestoreManager.getInstance().isRestoring()) {
            return;
        }
        isLoadingLocation = true;
        viewModel.setLoadingState(1);
        EZLog.d("RunDataFragment timer location refreshLocation.......");
        mainViewModel.requestLocation();
    }


    /**
     * Each reading restarts the 3-second hide timer. When the user tapped, it removes the pending
     * online or offline tip and posts the "stable" toast instead.
     */
    private void onHeartRate(int hr) {
        if (hr == 0) {
            return;
        }
        lastHrValue = hr;
        viewModel.setHeartRate(lastHrValue);
        if (tipsHrStatus) {
            tipsHrStatus = false;
            mViewHandler.removeMessages(MSG_SHOW_HR_TIPS);
            mViewHandler.sendEmptyMessage(MSG_SHOW_HR_TIPS_VALUE);
        }
        mViewHandler.removeMessages(MSG_SHOW_HIDE_HR);
        mViewHandler.sendEmptyMessageDelayed(MSG_SHOW_HIDE_HR, 3000L);//3秒钟还没设置就隐藏
    }

    private void onHeartRateOffline() {
        lastHrValue = 0;
        viewModel.setHeartRate(-1);
        // Offline sets the rate to -1 and posts the "no device" tip straight away.
        Message msg = mViewHandler.obtainMessage(MSG_SHOW_HR_TIPS, false);
        mViewHandler.sendMessage(msg);
    }

    private void onHeartRateOnline() {
        lastHrValue = 0;
        viewModel.setHeartRate(0);
        Message msg = mViewHandler.obtainMessage(MSG_SHOW_HR_TIPS, true);
        // The "open device" tip waits 1 second, so a reading that arrives in time cancels it in
        // onHeartRate.
        mViewHandler.sendMessageDelayed(msg, 1000L);
    }

    private class RunDataAdapter extends FragmentPagerAdapter {

        RunDataAdapter(@NonNull FragmentManager fm) {
            super(fm, 0);
        }

        @Override
        public int getCount() {
            // With a rope device there are 5 pages, otherwise 4. The extra page is the rope page
            // at position 4.
            return hasRope712 ? 5 : 4;
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            // Outdoor is the default for any position above 4.
            int type = RunSportItemFragment.getRUN_OUT_DOOR();
            if (position == 0) {
                type = RunSportItemFragment.getRUN_OUT_DOOR();
            } else if (position == 1) {
                type = RunSportItemFragment.getRUN_WALK();
            } else if (position == 2) {
                type = RunSportItemFragment.getRUN_IN_DOOR();
            } else if (position == 3) {
                type = RunSportItemFragment.getRUN_RIDE();
            } else if (position == 4) {
                type = RunSportItemFragment.getRUN_ROPE_JUMP();
            }
            return RunSportItemFragment.newInstance(type);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.out_sport_title);
            } else if (position == 1) {
                return getString(R.string.walk);
            } else if (position == 2) {
                return getString(R.string.indoor_sport_title);
            } else if (position == 3) {
                return getString(R.string.out_ride_title);
            } else if (position == 4) {
                return getString(R.string.text_sport_rope_jump);
            }
            // Positions outside 0–4 also get the rope title.
            return getString(R.string.text_sport_rope_jump);
        }
    }

    private void gotoResumtSport(DataRestoreEntity dataRestoreEntity) {
        // Outdoor and speed runs need GPS. Cancelling the GPS dialog runs the restore check again,
        // so the restore dialog comes back. Other sports need a connected BLE device and a
        // non-zero heart rate.
        if (dataRestoreEntity.getSportType() == SportTypes.SPORT_TYPE_OUTDOOR_RUN ||
                dataRestoreEntity.getSportType() == SportTypes.SPORT_TYPE_SPEED_RUN) {
            //需要GPS
            checkGps(new EnterCancelListener() {
                @Override
                public void onCancel() {
                    performResumeExceptionSportCheck();
                }

                @Override
                public void onEnter() {
                    performGotoResumtSport(dataRestoreEntity);
                }
            }, TYPE_RUN);
        } else {
            //不需要GPS
            if (!BLEManagerProxy.getInstance().isConnected() || lastHrValue == 0) {
                //蓝牙没有连接或心率为0
                showToast(R.string.text_bpm_tip);
                performResumeExceptionSportCheck();
                return;
            }
            performGotoResumtSport(dataRestoreEntity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pending messages are cleared before the view is torn down.
        clearAllMessage();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again after its view exists, it refreshes HTTP data.
        if (root!=null && !hidden && viewModel != null) {
            root.setFitsSystemWindows(true);
            HttpHelper.getInstance().refresh();
        }
        super.onHiddenChanged(hidden);
    }

    private void checkIsMiUI() {
        // Enter opens the hidden-apps settings screen of the named system package. It passes this
        // app's package name and label.
        AutoStartUtils.checkAutoStart(getContext(), new EnterCancelListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onEnter() {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                intent.putExtra("package_name", requireContext().getPackageName());
                intent.putExtra("package_label", requireContext().getApplicationInfo().loadLabel(requireContext().getPackageManager()));
                requireContext().startActivity(intent);
            }
        });
    }

    /**
     * Request code for the sport screen, matched in onActivityResult.
     */
    private final int SPORT_REQUEST = 888;

    private void performGotoResumtSport(DataRestoreEntity dataRestoreEntity) {
        int sportType = dataRestoreEntity.getSportType();
        CommonUtils.reset();
        // The location timer stops before the sport starts. setSporting(true) then blocks it from
        // being scheduled again until the result comes back.
        mGpsHandler.removeMessages(READY_LOCATION);
        SportController.getInstance().release();
        Intent intent = new Intent(getActivity(), SportActivity.class);
        intent.putExtra("SPORT_TYPE_KEY", sportType);
        intent.putExtra("SPORT_SPEAK_MODE_TYPE_KEY", (Parcelable) dataRestoreEntity.getSportTrainningModeParams());
        requireActivity().startActivityForResult(intent, SPORT_REQUEST);
        viewModel.setSporting(true);
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void performResumeExceptionSportCheck() {
        // Whatever entity the restore manager hands back goes through gotoResumtSport, including
        // its GPS or heart-rate checks.
        RestoreManager.getInstance().checkAndShowRestoreDialog(getActivity(), dataRestoreEntity -> gotoResumtSport(dataRestoreEntity));
    }
}

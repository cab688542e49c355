/*
 * Runs the app's main screen: a two-page pager holding the home page and the run-data page, a side
 * drawer, a device icon, and a cover panel that is toggled over the home page. Most state changes
 * arrive as LiveData from the injected MainViewModel or as event-bus messages, and
 * observerLiveData turns each one into a UI action such as switching page, opening a screen or
 * showing a loading dialog. The watch service and the callback service are bound lazily, only when
 * the view model asks for a device search or a bind, and they are unbound in onDestroy. Watch
 * actions delivered through BLEManagerProxy can open an outdoor-run screen, and back presses and
 * activity results are forwarded to the cached page fragments.
 */
package cn.zalvelio.www.ezonrunning.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zalvelio.www.ble.callback.BLEDeviceScanResult;
import cn.zalvelio.www.database.DeviceDatabase;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.ezonrunning.archmvvm.entity.ConnectStatusData;
import cn.zalvelio.www.ezonrunning.archmvvm.entity.ScanGroupRace;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.common.NewDeviceTipsActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.ezonteam.EzonTeamActDetailActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.ezonteam.EzonTeamHomePageFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.HomeFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.RunDataFragment;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.UserCenterHelper;
import cn.zalvelio.www.ezonrunning.archmvvm.utils.DefaultNavigator;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MensesViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.PersonInfoViewModel;
import cn.zalvelio.www.ezonrunning.archmvvm.widget.NavigatorHolder;
import cn.zalvelio.www.ezonrunning.common.app.AppNoticeHelper;
import cn.zalvelio.www.ezonrunning.devices.findPhone.FindPhoneHelper;
import cn.zalvelio.www.ezonrunning.di.component.InjectionComponent;
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.manager.common.ActivityRegistry;
import cn.zalvelio.www.ezonrunning.manager.route.PageHierarchy;
import cn.zalvelio.www.ezonrunning.manager.route.RouteManager;
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes;
import cn.zalvelio.www.ezonrunning.migrate.MigrateManager;
import cn.zalvelio.www.ezonrunning.ui.common.PageHost;
import cn.zalvelio.www.ezonrunning.ui.fragment.WebFragment;
import cn.zalvelio.www.ezonrunning.ui.permission.MainPermissionRequester;
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity;
import cn.zalvelio.www.ezonrunning.view.LineProgressBar;
import cn.zalvelio.www.ezonrunning.view.TitleIndicator;
import cn.zalvelio.www.http.ImageLoader2;
import cn.zalvelio.www.http.UserManager;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.CallbackService;
import com.elbevik.android4g2.zaidl.ICallbackService;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.yxy.lib.base.app.ActivityStackManager;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.eventbus.EventMessage;
import com.yxy.lib.base.eventbus.LiveDataEventBus;
import com.yxy.lib.base.log.LogFileManager;
import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.BasePermissionRequester;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.GpsStatusUtils;
import com.yxy.lib.base.utils.SPUtils;
import com.yxy.lib.base.widget.LoadingDialogHelper;
import com.zalvelio.sportwatch.ble.MainService;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

/**
 * Registers itself as the watch-action listener and as the observer of page-switch event messages;
 * onDestroy removes both registrations.
 */
public class MainActivity extends BaseActivity implements BLEManagerProxy.OnWatchActionListener, PageHost, Observer<EventMessage> {
    @BindView(R.id.view_pager)
    ViewPager viewPager2;
    @BindView(R.id.pageIndicator)
    TitleIndicator pageIndicator;
    @BindView(R.id.parent_main)
    DrawerLayout parent_main;
    @BindView(R.id.parent_left)
    FrameLayout parentLeft;
    @BindView(R.id.coverView)
    View coverView;
    @BindView(R.id.coverViewClose)
    View coverViewClose;

    /**
     * Set by builder.build().inject(this) in initView, so these fields are null until that call
     * has run.
     */
    @Inject MainViewModel mainViewModel;
    @Inject PersonInfoViewModel personInfoViewModel;
    @Inject MensesViewModel mensesViewModel;

    @BindView(R.id.line_progress_bar)
    LineProgressBar line_progress_bar;
    @BindView(R.id.iv_device)
    ImageView iv_device;
    
    /**
     * Counts outstanding keep-screen-on requests from the keep-screen channel, so nested on and
     * off requests balance out. Example: on, on, off leaves a count of 1, and the screen stays on.
     */
    private AtomicInteger keepScreenCount = new AtomicInteger(0);

    /**
     * Holds the device type id as text for the icon loader. An empty value means no device is
     * stored, and the add-device image is shown instead.
     */
    private String deviceTypeText = "";
    /**
     * Alpha for the device icon: 1 when a device is connected or none is stored, and 0.5 when a
     * device is stored but not connected or its status is unknown.
     */
    private float deviceIconAlpha = 1f;
    UserCenterHelper userCenterHelper;
    private MessageDialog messageDialog;
    /**
     * Time in ms of the last accepted run start or run end action, used by the 3-second guard in
     * onAction. The starting value of 0 lets the first action through.
     */
    private long lastSportStartTime = 0;
    /**
     * Non-null while the watch service binding is held. It is reset to null when that service
     * disconnects or on unbind, and whether it is null decides if bindBleService binds again.
     */
    private ServiceConnection bleServiceConnection;
    /** CallbackService hands the screens' requests to the watch service, as on the older main screen. */
    private final ServiceConnection callbackConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ICallbackService callbackService = ICallbackService.Stub.asInterface(iBinder);
            try {
                if (callbackService != null) {
                    // Once the binder has been turned into the AIDL interface, the callback
                    // service is asked to bind its request service. A null interface means nothing
                    // is sent.
                    callbackService.doBindRequestService();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private MainPagerAdapter pagerAdapter;

    /**
     * Binds the watch service and the callback service together, but only when no watch binding is
     * held. BIND_AUTO_CREATE starts a service that is not yet running, and repeated calls while
     * bound do nothing.
     */
    private void bindBleService() {
        if (bleServiceConnection == null) {
            bleServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // Clearing the field lets the next bindBleService call bind again after the
                    // watch service goes away.
                    bleServiceConnection = null;
                }
            };

            Intent gattServiceIntent = new Intent(MainActivity.this, MainService.class);
            bindService(gattServiceIntent, bleServiceConnection, BIND_AUTO_CREATE | BIND_IMPORTANT);
            bindService(new Intent(getApplicationContext(), CallbackService.class), callbackConnection, BIND_AUTO_CREATE | BIND_IMPORTANT);
        }
    }

    private FindPhoneHelper findPhoneHelper;

    @Override
    protected int activityResId() {
        return R.layout.activity_main;
    }

    /**
     * Opens the route passed in the adUrl extra set by startWithAdUrl. When needUserId is true,
     * the current user id is joined with '&' as an extra query parameter; for example, a url
     * ending in ?id=3 becomes ?id=3&userId=<id>.
     */
    private void handleAdIntent() {
        if (getIntent().hasExtra("adUrl")) {
            String extraAdUrl = getIntent().getStringExtra("adUrl");
            boolean needUserId = getIntent().getBooleanExtra("needUserId", false);
            if (needUserId) {
                extraAdUrl += "&userId=" + UserManager.getInstance().getUserId();
            }
            RouteManager.getInstance().open(this, extraAdUrl, "", "");
        }
    }

    /**
     * Reports the privacy-policy grant to MobSDK unless the mobPolicy preference is already true.
     * Both the completion and the failure of the report are only logged.
     */
    private void submitMobPolicy() {
        boolean isSubmit = SPUtils.readSP("mobPolicy", false);
        EZLog.d("submitPolicyGrantResult checkMobPolicy -----> submit :" + isSubmit);
        if (!isSubmit) {
            EZLog.d("submitPolicyGrantResult -----> submit start");
            MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                @Override
                public void onComplete(Void data) {
                    EZLog.d("submitPolicyGrantResult -----> onComplete");
                    SPUtils.readSP("mobPolicy", true);
                }

                @Override
                public void onFailure(Throwable t) {
                    EZLog.d("submitPolicyGrantResult -----> onFailure");
                }
            });
        }
    }

    /**
     * Opens the login screen only when no user id is set and the need-to-login preference for that
     * id is on. The flag is cleared first, so the check in each onResume does not open login
     * again.
     */
    private void checkLoginState() {
        if (TextUtils.isEmpty(UserManager.getInstance().getUserId()) && SPUtils.needToLogin(UserManager.getInstance().getUserId())) {
            SPUtils.setNeedToLogin(false, UserManager.getInstance().getUserId());
            show(LoginActivity.class);
        }
    }

    @Override
    protected BasePermissionRequester getPermissionRequester() {
        return new MainPermissionRequester(this);
    }

    /**
     * Injection must run before mainViewModel.init, initViewPager and observerLiveData, since all
     * of them use the injected view models. handleAdIntent runs before injection and uses no
     * injected field.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setNotifyBarGrayM();

        NavigatorHolder.INSTANCE.setNavigator(new DefaultNavigator());


        handleAdIntent();

        InjectionComponent.InjectionBuilder builder = InjectionComponent.builder();
        ActivityModule2 activityModule = new ActivityModule2(this);
        builder.activityModule(activityModule);
        builder.build().inject(this);


        mainViewModel.init();
        ActivityRegistry.getInstance().register(this);

        findPhoneHelper = new FindPhoneHelper(this);
        findPhoneHelper.start();

        initViewPager();
        userCenterHelper = new UserCenterHelper(this);
        observerLiveData();

        coverView.setOnClickListener(null);
        // Only the close button toggles the cover, and it does so through the view model, whose
        // cover LiveData then runs animateCover.
        coverViewClose.setOnClickListener(v -> mainViewModel.toggleCover());

        BLEManagerProxy.getInstance().addActionListener(this);

        AppNoticeHelper.getInstance().update(true, LibApplication.getResString(R.string.com_gen_text370));
        submitMobPolicy();
    }

    /**
     * On the home page, the device icon toggles the cover when any device is stored and starts
     * adding one otherwise. On the run-data page it opens voice settings through the fragment
     * loader. The user-center icon toggles the drawer.
     */
    @OnClick({R.id.iv_device, R.id.iv_user_center})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_device) {
            if (viewPager2.getCurrentItem() == 0) {
                if (!DeviceDatabase.getInstance().getDeviceList().isEmpty()) {
                    mainViewModel.toggleCover();
                } else {
                    mainViewModel.addDevice();
                }
            } else {
                FragmentLoaderActivity.show(MainActivity.this, "FRAGMENT_VOICE_SETTING");
            }
        } else if (v.getId() == R.id.iv_user_center) {
            mainViewModel.toggleDrawer();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to each cached page fragment that is still added to the activity.
        if (pagerAdapter != null) {
            pagerAdapter.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // This channel was observed with observeForever, which is not tied to a lifecycle, so it
        // must be removed by hand here. The other channels use this activity as owner.
        LiveDataEventBus.getInstance().with("MainActivityPageSwitchEventChannel", EventMessage.class).removeObserver(this);
        BLEManagerProxy.getInstance().removeActionListener(this);
        LogFileManager.close();

        if (userCenterHelper != null) {
            userCenterHelper.destroy();
        }
        
        super.onDestroy();

        // The services are unbound and the find-phone helper is stopped after super.onDestroy.
        // Clearing the cache drops this activity's references to the page fragments.
        unbindBleService();
        if (findPhoneHelper != null) {
            findPhoneHelper.stop();
        }

        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        ActivityRegistry.getInstance().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered to the current page fragment first. The base class handles it only when
        // that fragment returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && pagerAdapter != null) {
            if (pagerAdapter.dispatchKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a missing user id with the login flag set is caught whenever
        // this screen returns.
        checkLoginState();
    }

    @Override
    protected boolean preExit() {
        boolean result = false;
        if (viewPager2 != null) {
            int currItem = viewPager2.getCurrentItem();
            if (currItem != 0) {
                viewPager2.setCurrentItem(0);
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        super.setupPage(savedInstanceState);
        // Turns on double-back exit for this screen.
        setDoubleClickExit(true);
        setNotifyBarWhiteM();
    }

    @Override
    public void onAction(int action) {
        // Repeated actions within 3 seconds are ignored
        if (action == BLEManagerProxy.ACTION_RUNNING_START) {
            // A run start is acted on only when no sport is in progress and at least 3000 ms have
            // passed since the last accepted start or end. Example: a start at t=10000 ms is
            // accepted and a second at t=11500 is dropped. When GPS is off, a notice is shown but
            // the run screen still opens.
            if (!SPUtils.isSportStatus() && System.currentTimeMillis() - lastSportStartTime >= 3000) {
                lastSportStartTime = System.currentTimeMillis();
                if (!GpsStatusUtils.isEnable(getApplication())) {
                    LoadingDialogHelper.show(getString(R.string.text_gps_no_open));
                }
                startSportActivity(SportTypes.SPORT_TYPE_OUTDOOR_RUN);
            }
        } else if (action == BLEManagerProxy.ACTION_RUNNING_END) {
            EZLog.d("MainActivity ............. onAction  :" + action + ", isSportStatus :" + SPUtils.isSportStatus());
            // A run end only moves the guard time forward, so a start that arrives within 3 s
            // after an accepted end is ignored.
            if (!SPUtils.isSportStatus() && System.currentTimeMillis() - lastSportStartTime >= 3000) {
                lastSportStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Serves two pages, 0 for home and 1 for run data. Fragments are kept in fragmentCache by
     * position, so results and key events can be routed to them.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<BaseFragment> fragmentCache = new SparseArray<>();

        MainPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        /**
         * Only drops the cached references; the fragment manager still holds the fragments.
         */
        void clearFragments() {
            fragmentCache.clear();
        }

        void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
            for (int i = 0; i < fragmentCache.size(); i++) {
                Fragment frag = fragmentCache.get(i);
                if (frag.isAdded()) {
                    frag.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        /**
         * Asks the fragment at the current position whether it consumed the key; a true result
         * stops the activity's own handling.
         */
        boolean dispatchKeyDown(int keyCode, KeyEvent event) {
            int currItem = viewPager2.getCurrentItem();
            BaseFragment fragment = fragmentCache.get(currItem);
            return fragment.onKeyDown(keyCode, event);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Fragments restored from saved state skip getItem, so they are cached here too.
            Object item = super.instantiateItem(container, position);
            // Only BaseFragment items are cached; the item from the superclass is returned
            // unchanged either way.
            if (item instanceof BaseFragment) {
                fragmentCache.put(position, (BaseFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            // Fixed at two pages. Values from pageIndexLiveData are capped at index 1 to stay
            // within this count.
            return 2;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Looks in the cache first, then for a fragment already in the fragment manager by
            // class name, then creates a new one; the result is cached for later calls. Positions
            // other than 0 and 1 fall back to the home page.
            BaseFragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                if (position == 0) {
                    Fragment existingFrag = getIfExist(HomeFragment.class.getName());
                    if (existingFrag == null) {
                        fragment = new HomeFragment();
                    } else {
                        fragment = (HomeFragment) existingFrag;
                    }
                } else if (position == 1) {
                    Fragment existingFrag = getIfExist(RunDataFragment.class.getName());
                    if (existingFrag != null) {
                        fragment = (RunDataFragment) existingFrag;
                    } else {
                        fragment = new RunDataFragment();
                    }
                } else {
                    Fragment existingFrag = getIfExist(HomeFragment.class.getName());
                    if (existingFrag == null) {
                        fragment = new HomeFragment();
                    } else {
                        fragment = (HomeFragment) existingFrag;
                    }
                }
                fragmentCache.put(position, fragment);
            }
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles for the indicator; any other position gets an empty title.
            if (position == 0) {
                return getString(R.string.home_page);
            } else if (position == 1) {
                return getString(R.string.com_sport);
            }
            return "";
        }
    }

    private void setKeepScreenOn(boolean keepScreen) {
        // Each true adds one and each false removes one. The lock and the window flag are set
        // while the new count is positive and cleared at zero or below.
        int count = (keepScreen ? keepScreenCount.incrementAndGet() : keepScreenCount.decrementAndGet());
        if(count > 0) {
            addLock();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            releaseLock();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void initViewPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both pages alive, so switching pages does not recreate them.
        viewPager2.setOffscreenPageLimit(2);
        viewPager2.setAdapter(pagerAdapter);
        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The device icon is shown only on page 0, so it is refreshed on every page
                // change.
                refreshDeviceIcon();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle hides the cover, so it does not stay open while the page is
                // swiped away.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    mainViewModel.setCoverShow(false);
                }
            }
        });
        pageIndicator.setupViewPager(viewPager2, 2);
    }

    /**
     * Starts the main screen with no ad url.
     */
    public static void show(Context context) {
        show(context, "");
    }

    public static void show(Context context, String adUrl) {
        startWithAdUrl(context, adUrl, false);
    }

    public static void startWithAdUrl(Context context, String adUrl, boolean needUserId) {
        Intent intent = new Intent(context, MainActivity.class);
        // An empty or null adUrl adds no extras, so handleAdIntent does nothing; needUserId is
        // sent only together with a url.
        if (!TextUtils.isEmpty(adUrl)) {
            intent.putExtra("adUrl", adUrl);
            intent.putExtra("needUserId", needUserId);
        }
        context.startActivity(intent);
    }

    public static void startWithBindPhoneCheck(Context context, boolean checkBindPhone) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("checkBindPhone", checkBindPhone);
        context.startActivity(intent);
    }

    @Override
    protected boolean injectActivity() {
        return false;
    }

    @Override
    public void onChanged(EventMessage t) {
        if (t.getKey().equals("EVENT_BUS_KEY_HOME_HIERARCHY")) {
            // The data on this key is expected to be a PageHierarchy. Keys other than the two
            // handled here are ignored. Level 1 is this screen's tab; apply hands on the rest.
            PageHierarchy hierarchy = (PageHierarchy) t.getData();
            if (hierarchy.getLevel() == 1) {
                mainViewModel.getPageIndexLiveData().setValue(hierarchy.getIndex());
            }
            hierarchy.apply();
        } else if (t.getKey().equals("EVENT_BUS_KEY_EXIT_LOGIN")) {
            // On logout, opens login and then finishes every activity in the stack.
            MainActivity.this.show(LoginActivity.class);
            ActivityStackManager.getInstance().finishAll();
        }
    }

    private void animateCover(boolean show) {
        // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms. The view
        // is made visible at the start either way and is set to GONE only when a hide ends.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(coverView, "alpha", show ? 0 : 1, show ? 1 : 0);
        alpha.setDuration(300);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (show) {
                    coverView.setAlpha(1.0f);
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    coverView.setAlpha(0.0f);
                    coverView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (show) {
                    coverView.setAlpha(0.0f);
                } else {
                    coverView.setAlpha(1.0f);
                }
                coverView.setVisibility(View.VISIBLE);
            }
        });
        alpha.start();
    }

    private void startSportActivity(int type) {
        Intent intent = new Intent(this, SportActivity.class);
        // Passes the sport type under SPORT_TYPE_KEY and replaces the default transition with a
        // fade.
        intent.putExtra("SPORT_TYPE_KEY", type);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void showGpsDialog() {
        // The dialog is built once and reused, and show is skipped while it is already on screen,
        // so repeated GPS requests do not stack dialogs. Enter opens the system GPS settings and
        // cancel does nothing.
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.text_gps_need));
            messageDialog.setMessage(getString(R.string.text_gps_invalid));
            messageDialog.setListener(new EnterCancelListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onEnter() {
                    GpsStatusUtils.showGpsSetting(MainActivity.this);
                }
            });
        }
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    private void unbindBleService() {
        // Both connections are unbound together, and only while the watch binding is held,
        // matching bindBleService, which binds both at once.
        if (bleServiceConnection != null) {
            unbindService(bleServiceConnection);
            unbindService(callbackConnection);
        }
        bleServiceConnection = null;
    }

    private void updateDeviceType() {
        // With no devices, the text is empty and alpha is 1. Otherwise the first stored device's
        // type is used, replaced by the type of the scanned or connected device when one is known.
        // Example: stored type 5 and a connected device mapping to 12 give the text "12" and alpha
        // 1.
        List<DeviceEntity> list = mainViewModel.getDeviceListLiveData().getValue();
        if (list == null || list.isEmpty()) {
            deviceTypeText = "";
            deviceIconAlpha = 1.0f;
        } else {
            ConnectStatusData data = mainViewModel.getConnectStatusLiveData().getValue();
            int type = list.get(0).getType_id();
            if (data != null) {
                BLEDeviceScanResult scanResult = data.getDevice();
                if (scanResult == null) {
                    // When the status carries no device, the proxy's connected device is tried
                    // before falling back to the stored type.
                    scanResult = BLEManagerProxy.getInstance().getConnectedDevice();
                }

                if (scanResult != null) {
                    type = UserManager.getInstance().getTypeId(scanResult.getType());
                }
                
                if (data.isConnect()) {
                    deviceIconAlpha = 1.0f;
                } else {
                    deviceIconAlpha = 0.5f;
                }


            } else {
                deviceIconAlpha = 0.5f;
            }
            deviceTypeText = type + "";
        }
        refreshDeviceIcon();
    }

    private void refreshDeviceIcon() {
        if (viewPager2.getCurrentItem() == 0) {
            iv_device.setAlpha(deviceIconAlpha);
            if (!TextUtils.isEmpty(deviceTypeText)) {
                ImageLoader2.loadDeviceIcon(deviceTypeText, getColorResIdFromAttr(R.attr.img_default_device), iv_device);
            } else {
                iv_device.setImageResource(R.mipmap.ic_circle_add_device);
            }
            iv_device.setVisibility(View.VISIBLE);
        } else {
            iv_device.setVisibility(View.GONE);
        }
    }

    private void observerLiveData() {
        // Channels observed with this activity as owner stop delivering after destroy.
        LiveDataEventBus.getInstance().with("ShowToastChannel", String.class).observeEvent(this, this::showToast);

        LiveDataEventBus.getInstance().with("MainActivityKeepScreenEventChannel", Boolean.class).observeEvent(this, this::setKeepScreenOn);
        personInfoViewModel.getLogoutLiveData().observe(this, tdata -> {
            LoginActivity.open(this);
            ActivityStackManager.getInstance().finishAll();
        });
        mainViewModel.getCoverShowLiveData().observe(this, this::animateCover);
        // Each emission flips the drawer between open and closed; the emitted value is ignored.
        mainViewModel.getDrawerLiveData().observe(this, nothing -> {
            if (!parent_main.isDrawerOpen(Gravity.START)) {
                parent_main.openDrawer(Gravity.START);
            } else {
                parent_main.closeDrawer(Gravity.START);
            }
        });
        mainViewModel.getDeviceListLiveData().observe(this, list -> {
            updateDeviceType();
        });
        mainViewModel.getConnectStatusLiveData().observe(this, data -> {
            updateDeviceType();
        });


        LiveDataEventBus.getInstance().with("MainActivityKeepScreenEventChannel", Boolean.class).observeEvent(this, this::setKeepScreenOn);
        LiveDataEventBus.getInstance().with("MainActivityPageSwitchEventChannel", EventMessage.class).observeForever(this);
        mainViewModel.getScanResultLiveData().observe(this, result -> {
            // The result data is cast to ScanGroupRace for every type. Types 0 and 2 open the
            // group home page with the data id as the second or third id argument, type 1 opens an
            // activity detail, and other types do nothing.
            ScanGroupRace data = (ScanGroupRace) result.getData();
            
            if (result.getType() == 0) {
                EzonTeamHomePageFragment.Companion.show(this, data.getEzonGroupId(), data.getDataId(), 0L);
            } else if (result.getType() == 2) {
                EzonTeamHomePageFragment.Companion.show(this, data.getEzonGroupId(), 0, data.getDataId());
            } else if (result.getType() == 1) {
                EzonTeamActDetailActivity.Companion.show(this, data.getDataId(), false);
            }
        });
        mainViewModel.getProgressLiveData().observe(this, percent -> {
            line_progress_bar.updateProgress(percent);
        });
        mainViewModel.getLoaddingLiveData().observe(this, status -> {
            if (status.isLoading()) {
                showLoading(status.getMsg());
            } else {
                hideLoading();
            }
        });
        observeToast(mainViewModel);
        mainViewModel.getNewDeviceLiveData().observe(this, entity -> NewDeviceTipsActivity.Companion.show(this, entity));
        mainViewModel.getWebUrlLiveData().observe(this, url -> WebFragment.showWebPage(MainActivity.this, url));

        mainViewModel.getPageIndexLiveData().observe(this, pageIndex -> {
            // Capped at the last page, so an index of 3 shows page 1.
            viewPager2.setCurrentItem(Math.min(pageIndex, 1));
        });

        // Routes open with the flag argument set to true and empty strings for the other two
        // arguments.
        mainViewModel.getRouteLiveData().observe(this, route -> RouteManager.getInstance().openWithFlag(this, route, "", "", true));

        mainViewModel.getSearchDeviceLiveData().observe(this, type -> {
            // The search runs in the watch service, which an account with no watch has not bound yet.
            bindBleService();
            SearchDeviceActivity.open(this, true);
        });

        mainViewModel.getGpsDialogLiveData().observe(this, showGPSDialog -> {
            if (showGPSDialog) {
                showGpsDialog();
            }
        });

        // Binds when the view model asks; bindBleService ignores calls made while the watch
        // binding is already held.
        mainViewModel.getBindServiceLiveData().observe(this, action -> {
            bindBleService();
        });

        // Migration starts at the end of initView's setup, after every observer has been
        // registered.
        MigrateManager.getInstance().startMigration();
    }
}

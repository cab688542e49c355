/*
 * Hosts the main screen: a five-tab bottom bar that swaps fragments, plus two helpers that react
 * to login results and sync broadcasts and that manage the background services. onCreate builds
 * the bottom bar, then the service connector, then the login and sync listener. onDestroy tears
 * them down in the same order after the find-phone, photo and running managers are released. Login
 * results decide the service state. Code 0 starts MainService and later binds CallbackService.
 * Code 500 stops MainService and leaves for the login screen. While resumed, a one-second RxJava
 * loop logs the Bluetooth sync and write state.
 */
package com.elbevik.android4g2.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.sportwatch.agpsaction.AGPSFileManager;
import com.zalvelio.sportwatch.ble.MainService;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.InitManager;
import com.elbevik.android4g2.application.MsgManager;
import com.elbevik.android4g2.entities.msg.AllMsgNum;
import com.elbevik.android4g2.extcmd.Running.RunningManager;
import com.elbevik.android4g2.extcmd.findphone.FindPhoneManager;
import com.elbevik.android4g2.extcmd.takephotos.TakePhotoManager;
import com.elbevik.android4g2.fragment.FragmentManageCenter;
import com.elbevik.android4g2.fragment.HomeFragment;
import com.elbevik.android4g2.fragment.MeFragment;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.CallbackService;
import com.elbevik.android4g2.util.BackExitClicker;
import com.elbevik.android4g2.util.DeveloperUtils;
import com.elbevik.android4g2.util.FileUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.zaidl.ICallbackService;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends FragmentActivity {
    /**
     * Helpers are created when the activity is constructed, so their create methods can run as
     * soon as onCreate has set the content view.
     */
    private BottomBarBuilder _bottomBarBuilder = new BottomBarBuilder();
    private BLEServiceConnector _bLEManagerConnector = new BLEServiceConnector();
    private DataStatusManager _dataSyncer = new DataStatusManager();
    private BackExitClicker _backClicker;
    private int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // InitManager runs before the layout is inflated and before any helper starts, so those
        // steps can rely on whatever it sets up.
        InitManager.init(this);
        ActivityStack.getInstance().pushMainAfterActivity(this);
        setContentView(R.layout.frame_content);

        // The bottom bar is built first because it loads the home fragment, and the login listener
        // registered next may refresh that fragment.
        _bottomBarBuilder.create();
        _bLEManagerConnector.create();
        _dataSyncer.create();

        _backClicker = new BackExitClicker(this);
        // The find-phone receiver registered here is released through findPhoneManager.destory in
        // onDestroy.
        findPhoneManager = new FindPhoneManager(this);
        findPhoneManager.registerBroadcastReceiver();
        TakePhotoManager.getInstance().register(this);
        RunningManager.getInstance().register(this);

        // The version check runs only when InterfaceFactory.isLidl or isReebok returns true;
        // showHasKey runs on every create.
        if (InterfaceFactory.isLidl() || InterfaceFactory.isReebok()) {
            DeveloperUtils.checkAppVersion(this);
        }
        DeveloperUtils.showHasKey(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null listener starts the AGPS file check with no callback on each resume.
        AGPSFileManager.getInstance().setOnAGPSFileExistListener(null).startCheck();

        // The guard inside checkServiceIsAlive keeps repeated resumes from stacking extra polling
        // loops.
        checkServiceIsAlive();
        // The log folder sits under external storage in a directory named after the app label, and
        // it is deleted on every resume.
        String path = Environment.getExternalStorageDirectory() + "/" + getString(getApplicationInfo().labelRes) + "/Log/";
        FileUtils.deleteFile(new File(path));
    }

    /**
     * Holds the running polling chain; null means no loop is active, and both checkServiceIsAlive
     * and onDestroy rely on that.
     */
    private Disposable disposable;

    /**
     * Polls the BLE proxy about once a second: intervalRange emits 0 at once and 1 after one
     * second, then completes. On completion the state is logged and a new chain is started.
     */
    private void checkServiceIsAlive() {
        if (disposable == null)
            disposable = Flowable
                    .intervalRange(0, 2, 0, 1, java.util.concurrent.TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                                      @Override
                                      public void run() throws Exception {
                                          // After onDestroy disposes the chain and clears the
                                          // field, completion no longer fires, so the loop stops
                                          // there.
                                          if (disposable != null) {
                                              disposable.dispose();
                                              // The field must be cleared before the recursive
                                              // call, or its null guard would skip creating the
                                              // next chain.
                                              disposable = null;
                                              boolean isSyncing = BLEManagerProxy.getInstance().isBluetoothSyncing();
                                              boolean isWriteAble = BLEManagerProxy.getInstance().isChannelWriteEnable();
                                              Log.i("bleState", "isSyncing= " + isSyncing + ", isWriteAble= " + isWriteAble);
                                              checkServiceIsAlive();
                                          }
                                      }
                                  }
                    )
                    .subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the poll first keeps it from touching the BLE proxy after the helpers below
        // have unregistered.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        TakePhotoManager.getInstance().unregister(this);
        RunningManager.getInstance().unregister(this);
        _bLEManagerConnector.destory();
        _dataSyncer.destory();
        _bottomBarBuilder.destory();
        findPhoneManager.destory();
        ActivityStack.getInstance().popMainAfterActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever fragment FragmentManageCenter reports as current, not to the one
        // that started the request.
        FragmentManageCenter.getInstance().getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The superclass is not called, so no fragment or view state is written to the bundle for
     * later restoration.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BackExitClicker may consume the key, for example to require a second back press;
        // otherwise default handling applies.
        if (_backClicker.onKeyDown(keyCode, event)) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows or hides the fifth (data) tab, but only when InterfaceFactory.isLidl or isReebok
     * returns true; otherwise the call has no effect.
     */
    public void setDataFragmentVisiable(boolean visiable) {
        if (InterfaceFactory.isLidl() || InterfaceFactory.isReebok())
            if (_bottomBarBuilder != null)
                _bottomBarBuilder.layoutViews[4].setVisibility(visiable ? View.VISIBLE : View.GONE);
    }


    /**
     * Empty body, so the call from startMainService does nothing.
     */
    private void toggleNotificationListenerService() {
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here, including the login screen opened on login failure,
        // slides in from the right.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    //底部按钮
    private class BottomBarBuilder {
        /**
         * Indexes 0 to 4 map to the home, find, me, set and data tabs in all three view arrays and
         * both icon arrays.
         */
        private ImageView[] imageViews;
        private TextView[] textViews;
        private LinearLayout[] layoutViews;

        private int[] unselectResIds = {
                R.drawable.ic_tab_home,
                R.drawable.ic_tab_find,
                R.drawable.ic_tab_me,
                R.drawable.ic_tab_set,
                R.drawable.data_normal
        };
        private int[] selectResIds = {
                R.drawable.ic_tab_home_selected,
                R.drawable.ic_tab_find_selected,
                R.drawable.ic_tab_me_selected,
                R.drawable.ic_tab_set_selected,
                R.drawable.data
        };
        /**
         * Set to the last tab passed to selectItem.
         */
        private int currPostion;
        /**
         * Badge for unread messages; it stays null if the layout lacks it, and msgListener checks
         * for that.
         */
        private View iv_newmsg_tips;

        /**
         * Fragments are cleared before the tabs are wired and the home tab is selected, so the
         * default selection starts from an empty FragmentManageCenter.
         */
        private void create() {
            clearFragment();
            initBottomTarBar();
            loadDefaultFragment();
            checkVersion();
            regMsgListener();
        }

        private MsgManager.OnNewMsgListener msgListener = new MsgManager.OnNewMsgListener() {
            @Override
            public void onNewMsgCount(AllMsgNum msg) {
                if (iv_newmsg_tips != null) {
                    // Any positive total shows the badge. INVISIBLE keeps the badge's layout space
                    // when it is hidden.
                    if (msg.getAllMessageNumber() > 0) {
                        iv_newmsg_tips.setVisibility(View.VISIBLE);
                    } else {
                        iv_newmsg_tips.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        private void regMsgListener() {
            MsgManager.getInstance().regOnNewMsgListener(msgListener);
        }

        private void destory() {
            unRegMsgListener();
        }

        private void unRegMsgListener() {
            // The listener is registered in create and removed here from destory, so MsgManager
            // does not keep calling into a destroyed activity.
            if (msgListener != null)
                MsgManager.getInstance().removeOnNewMsgListener(msgListener);
        }

        /**
         * Looks up the five tab containers, icons and labels, and gives each container a click
         * listener that captures its own index.
         */
        private void initBottomTarBar() {
            iv_newmsg_tips = findViewById(R.id.iv_newmsg_tips);
            imageViews = new ImageView[5];
            textViews = new TextView[5];
            layoutViews = new LinearLayout[5];
            layoutViews[0] = (LinearLayout) findViewById(R.id.layout_home);
            layoutViews[1] = (LinearLayout) findViewById(R.id.layout_find);
            layoutViews[2] = (LinearLayout) findViewById(R.id.layout_me);
            layoutViews[3] = (LinearLayout) findViewById(R.id.layout_set);
            layoutViews[4] = (LinearLayout) findViewById(R.id.layout_data);

            imageViews[0] = (ImageView) findViewById(R.id.iv_home);
            imageViews[1] = (ImageView) findViewById(R.id.iv_find);
            imageViews[2] = (ImageView) findViewById(R.id.iv_me);
            imageViews[3] = (ImageView) findViewById(R.id.iv_setting);
            imageViews[4] = (ImageView) findViewById(R.id.iv_data);

            textViews[0] = (TextView) findViewById(R.id.tv_home);
            textViews[1] = (TextView) findViewById(R.id.tv_find);
            textViews[2] = (TextView) findViewById(R.id.tv_me);
            textViews[3] = (TextView) findViewById(R.id.tv_setting);
            textViews[4] = (TextView) findViewById(R.id.tv_data);

            for (int i = 0; i < layoutViews.length; i++) {
                final int index = i;
                layoutViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any tab other than the first resets clickCount to zero; tapping
                        // the first leaves it unchanged.
                        if (index != 0)
                            clickCount = 0;
                        selectItem(index);
                    }
                });
            }

            // The find tab is removed from layout when InterfaceFactory reports offline mode.
            if (!InterfaceFactory.isOnline())
                layoutViews[1].setVisibility(View.GONE);

            // The data tab's default visibility comes from the layout; here it is only ever turned
            // visible.
            if (InterfaceFactory.isLidl() || InterfaceFactory.isReebok())
                layoutViews[4].setVisibility(View.VISIBLE);
        }

        private void selectTabbar(int position) {
            // Example: with position 2, the me tab gets red text and its selected icon, and the
            // other four get white text and unselected icons.
            for (int i = 0; i < imageViews.length; i++) {
                textViews[i].setTextColor(i == position ? Color.RED : Color.WHITE);
                imageViews[i].setImageResource(i == position ? selectResIds[i] : unselectResIds[i]);
            }
        }

        private FragmentManageCenter.Fragments getFragment(int position) {
            FragmentManageCenter.Fragments fragments;
            switch (position) {
                case 0:
                    fragments = FragmentManageCenter.Fragments.Home;
                    break;
                case 1:
                    fragments = FragmentManageCenter.Fragments.Find;
                    break;
                case 2:
                    fragments = FragmentManageCenter.Fragments.Me;
                    break;
                case 3:
                    fragments = FragmentManageCenter.Fragments.Setting;
                    break;
                case 4:
                    fragments = FragmentManageCenter.Fragments.Data;
                    break;
                // Any position outside 0 to 4 falls back to the home fragment.
                default:
                    fragments = FragmentManageCenter.Fragments.Home;
                    break;
            }
            return fragments;
        }

        /**
         * Highlights the tab right away on the calling thread, then asks FragmentManageCenter to
         * switch fragments on a new thread started for each call.
         */
        private void selectItem(final int position) {
            currPostion = position;
            selectTabbar(position);
            new Thread() {
                @Override
                public void run() {
                    FragmentManageCenter.Fragments fragment = getFragment(position);
                    FragmentManageCenter.getInstance().transFragment(getSupportFragmentManager(), fragment);
                }
            }.start();
        }

        public void loadDefaultFragment() {
            selectItem(0);
        }

        /**
         * Resets FragmentManageCenter and empties the list returned by getFragments, before any
         * tab is selected.
         */
        private void clearFragment() {
            FragmentManageCenter.getInstance().clear();
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null)
                fragmentList.clear();
        }

        /**
         * The false and null arguments are passed through to InterfaceFactory.versionCheck as-is.
         */
        private void checkVersion() {
            InterfaceFactory.versionCheck(MainActivity.this, false, null);
        }

    }

    //自动同步
    private class DataStatusManager {
        /**
         * Listens for the two runwatch actions handled by syncSuccessReceiver and subscribes to
         * login results.
         */
        private void create() {
            IntentFilter filter = new IntentFilter("com.zalvelio.runwatch.sync_success");
            filter.addAction("com.zalvelio.runwatch.START_UPLOAD_DATA");
            registerReceiver(syncSuccessReceiver, filter);

            InterfaceFactory.regLoginEntityListener(getApplicationContext(), loginListener);
        }

        /**
         * Unregisters the receiver and login listener, then calls InterfaceFactory.exit and clears
         * the bind-phone flag, so a later MainActivity can show that screen again.
         */
        private void destory() {
            FragmentManageCenter.getInstance().clear();

            if (syncSuccessReceiver != null) {
                unregisterReceiver(syncSuccessReceiver);
            }

            InterfaceFactory.destoryMain();

            if (loginListener != null)
                InterfaceFactory.removeLoginEntityListener(loginListener);

            InterfaceFactory.exit();

            AppStudio.getInstance().setShowedBindPhoneActivity(false);
        }

        /**
         * Reacts to login results. Code 500 means failure, code 0 means success, and any other
         * state is ignored.
         */
        private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {
            // Watch count from the last success; it starts at 0, so the first success with any
            // watches triggers a home refresh.
            private int watchNums = 0;
            // Makes the bind check run at most once for this listener, however many successful
            // logins follow.
            private boolean isCheck = false;

            @Override
            public void onResult(int state, String error, LoginEntity loginEntity) {
                // On failure the error is shown, the session is dropped and MainService is
                // stopped.
                switch (state) {
                    case 500:
                        ToastUtil.showToast(getApplicationContext(), error);
                        loginFail();
                        _bLEManagerConnector.stopMainService();
                        break;
                    case 0:
                        // On success, the watch count is compared before MainService starts, then
                        // the bind prompts are checked and InterfaceFactory.initMain runs last.
                        checkWatchIsChange(loginEntity);

                        _bLEManagerConnector.startMainService();

                        checkBindWechat(loginEntity);

                        InterfaceFactory.initMain();
                        break;
                }
            }

            // Works only online and only the first time. If the stored notice flag is not set, it
            // asks the server; otherwise it goes straight to the phone check.
            private void checkBindWechat(final LoginEntity loginEntity) {
                if (InterfaceFactory.isOnline() && !isCheck) {
                    isCheck = true;
                    if (!ShareData.hasNotifyBindWechat(MainActivity.this))
                        InterfaceFactory.checkBindWechat(MainActivity.this, loginEntity.getUser().getLoginId(), new OnRequestListener<Boolean>() {
                            @Override
                            public void onResult(int status, String error, Boolean isBind) {
                                // The bind screen opens only for a successful reply (status 0)
                                // with an explicit false. Errors, null or true fall through to the
                                // phone-binding check.
                                if (status == 0 && isBind != null && !isBind) {
                                    BindWechatActivity.show(MainActivity.this);
                                } else {
                                    showBindPhoneActivityIfNeed(loginEntity);
                                }
                            }
                        });
                    else
                        showBindPhoneActivityIfNeed(loginEntity);
                }
            }

            // Needs three things: online mode, an empty phone number, and an AppStudio flag saying
            // the screen has not been shown. The screen then opens after a one-second delay posted
            // on the main looper.
            private void showBindPhoneActivityIfNeed(final LoginEntity loginEntity) {
                if (InterfaceFactory.isOnline() && TextUtils.isEmpty(loginEntity.getUser().getPhone()) && !AppStudio.getInstance().isShowedBindPhoneActivity()) {
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BindedPhoneActivity.show(MainActivity.this);
                        }
                    }, 1000);
                }
            }

            // Example: with watchNums at 1 and a login result listing 2 watches, the count becomes
            // 2 and Home and Me refresh without reloading content. A null watch array leaves the
            // count untouched.
            private void checkWatchIsChange(LoginEntity loginEntity) {
                WatchEntity[] watchs = loginEntity.getWatch();
                if (watchs != null) {
                    int newNumber = watchs.length;
                    if (newNumber != watchNums) {
                        watchNums = newNumber;
                        refreshHome(false);
                    }
                }
            }
        };

        /**
         * Clears fragments and logs out. In online mode it opens LoginActivity; NEW_TASK is set
         * because the intent targets the application context. Then it closes the activities
         * tracked after main.
         */
        private void loginFail() {
            FragmentManageCenter.getInstance().clear();
            InterfaceFactory.logout(MainActivity.this);
            if (InterfaceFactory.isOnline()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(MainActivity.this.getApplication(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Runs in both online and offline mode, so the main screens close even when no login
            // screen is opened.
            ActivityStack.getInstance().exitMainAfterActivity();
        }

        /**
         * A sync success refreshes fragment content; an upload request starts an immediate data
         * upload.
         */
        private BroadcastReceiver syncSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.zalvelio.runwatch.sync_success".equals(intent.getAction())) {
                    refreshHome(true);
                } else if ("com.zalvelio.runwatch.START_UPLOAD_DATA".equals(intent.getAction())) {
                    InterfaceFactory.startUploadDataNow();
                }
            }
        };

        /**
         * Refreshes only fragments that FragmentManageCenter has already created. The flag is
         * passed only to HomeFragment, and MeFragment always refreshes the same way.
         */
        private void refreshHome(boolean refreshContent) {
            if (FragmentManageCenter.getInstance().haveFragment(FragmentManageCenter.Fragments.Home)) {
                HomeFragment homeFragment = (HomeFragment) FragmentManageCenter.getInstance().getFragment(FragmentManageCenter.Fragments.Home);
                homeFragment.reflash(refreshContent);
            }

            if (FragmentManageCenter.getInstance().haveFragment(FragmentManageCenter.Fragments.Me)) {
                MeFragment meFragment = (MeFragment) FragmentManageCenter.getInstance().getFragment(FragmentManageCenter.Fragments.Me);
                meFragment.reflash();
            }
        }
    }


    //服务
    private class BLEServiceConnector {
        /**
         * Set only while CallbackService is connected; null means there is no binding to undo.
         */
        private ICallbackService mCallbackService;
        private ServiceConnection mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                LogPrinter.i("MainActivity ICallbackService onServiceConnected");
                mCallbackService = ICallbackService.Stub.asInterface(service);
                if (null != mCallbackService) {
                    try {
                        // Once connected, CallbackService is asked at once to bind its request
                        // service, and unBindAndStopCallbackService undoes this first.
                        mCallbackService.doBindRequestService();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onServiceDisconnected(ComponentName className) {
                LogPrinter.i("MainActivity ICallbackService onServiceDisconnected");
                mCallbackService = null;
            }
        };

        /**
         * A bind is skipped only once a connection has been delivered. BIND_AUTO_CREATE creates
         * the service if needed, and BIND_IMPORTANT raises its priority for this client.
         */
        private void bindCallbackService() {
            if (mCallbackService == null) {
                Intent intent = new Intent(getApplicationContext(), CallbackService.class);
                bindService(intent, mConnection, Context.BIND_IMPORTANT
                        | Context.BIND_AUTO_CREATE);
            }
        }

        /**
         * Undoes the request binding and the service binding when connected. CallbackService is
         * then stopped whether or not a connection existed.
         */
        private void unBindAndStopCallbackService() {
            if (null != mCallbackService) {
                try {
                    LogPrinter.e("mCallbackService.doUnBindRequestService .....");
                    mCallbackService.doUnBindRequestService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unbindService(mConnection);
                mCallbackService = null;
            }
            Intent intent = new Intent(getApplicationContext(), CallbackService.class);
            stopService(intent);
        }


        /**
         * Starts MainService on a new thread, waits one second, then binds CallbackService from
         * that thread.
         */
        private void startMainService() {
            toggleNotificationListenerService();
            new Thread() {
                @Override
                public void run() {
                    //start
                    Intent intent = new Intent(MainActivity.this, MainService.class);
                    startService(intent);

                    //bind
                    try {
                        // The one-second pause gives MainService time to start before the callback
                        // binding is requested.
                        Thread.sleep(1000 * 1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bindCallbackService();
                }
            }.start();
        }

        /**
         * Stops only MainService; any CallbackService binding stays until destory.
         */
        private void stopMainService() {
            Intent intent = new Intent(MainActivity.this, MainService.class);
            stopService(intent);
        }

        /**
         * Registers the BLE callback receiver with this activity; destory removes it after the
         * service has been unbound.
         */
        private void create() {
            BLEManagerProxy.getInstance().registerCallbackReceiver(MainActivity.this);
        }

        private void destory() {
            unBindAndStopCallbackService();
            BLEManagerProxy.getInstance().unregisterCallbackReceiver(MainActivity.this);
        }

    }

    //找手机
    private FindPhoneManager findPhoneManager;

}

/*
 * Shows the splash screen, gets runtime permissions, then runs a countdown view and moves on to
 * the guide, main or login screen. Each onResume checks permissions; whatever the result, it
 * continues to performChangePage. That method copies a stored login file once, starts a background
 * thread that sets havaAccountValid, and starts the countdown. When the countdown ends, goMain
 * picks the next screen, and LoginMain reads havaAccountValid at that moment.
 */
package com.elbevik.android4g2.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.RelativeLayout;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.store.ShareData;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.util.ActivityWindowUtils;
import com.elbevik.android4g2.util.CircularAnim;
import com.elbevik.android4g2.util.DebugUtils;
import com.elbevik.android4g2.util.FileUtils;
import com.elbevik.android4g2.widget.CircleTimeView;

import java.io.File;

public class SplashActivity extends ActivityBase {
    public static final String TAG = "SplashActivity";
    private Handler mHandler;
    private CircleTimeView view;
    private RelativeLayout parent;
    /**
     * true表示存在有效账号直接登录，false表示无有效账号需要填写并登陆
     */
    private volatile boolean havaAccountValid = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ActivityWindowUtils.transparentStatusAndNavBar(this);
        setContentView(R.layout.activity_splash);
        parent = (RelativeLayout) this.findViewById(R.id.parent);
        // The background image is chosen by the InterfaceFactory checks, tried in order; the first
        // one that is true wins.
        parent.setBackgroundResource(InterfaceFactory.isOnline() ? R.drawable.splash : (InterfaceFactory.isReebok() ? R.drawable.splash_reebok : (InterfaceFactory.isLidl() ? R.drawable.splash_lidl_kit : R.drawable.splash_runnerkit)));
        mHandler = new Handler();
        view = (CircleTimeView) findViewById(R.id.circleTimeView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final String[] needPermission = needPermission();
        // Below API 23 permissions are granted at install, so the app moves on directly.
        if (Build.VERSION.SDK_INT >= 23 && needPermission != null && needPermission.length > 0) {
            requestPess(needPermission);
        } else {
            permissGranted();
        }
    }

    protected String[] needPermission() {
        final String[] needPermission;
        if (InterfaceFactory.isOnline()) {
            needPermission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECEIVE_SMS
            };
        } else {
            needPermission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECEIVE_SMS
            };
        }
        return needPermission;
    }

    /**
     * Returns true as soon as any listed permission is not granted, so a single missing one
     * triggers a request for the whole list.
     */
    private boolean needRequest(String[] needPermission) {
        boolean need = false;
        for (String permiss : needPermission) {
            ContextCompat.checkSelfPermission(this, permiss);
            int readAccess = ContextCompat.checkSelfPermission(this, permiss);
            if (readAccess != PackageManager.PERMISSION_GRANTED) {
                need = true;
                break;
            }
        }
        return need;
    }

    private int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;

    private void requestPess(String[] needPermission) {
        if (needRequest(needPermission)) {
            ActivityCompat.requestPermissions(this, needPermission, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            permissGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        permissGranted();
    }

    private void permissGranted() {
        DebugUtils.initDebugParse();
        performChangePage();
    }

    /**
     * A valid account opens MainActivity and passes on any "KEY_BUNDLE" extra from the launching
     * intent; otherwise LoginActivity opens. Either way the splash finishes after the animation.
     */
    private void LoginMain() {
        if (havaAccountValid) {
            invoke(view, R.drawable.main_bg, new CircularAnim.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle extras = getIntent().getBundleExtra("KEY_BUNDLE");
                    if (extras != null) {
                        intent.putExtra("KEY_BUNDLE", extras);
                    }
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            invoke(view, R.drawable.bg_login_reg, new CircularAnim.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    //拷贝文件
    private void performChangePage() {
        // The file copy runs only until the flag is stored, so later launches skip it.
        boolean hasMovedFile = ShareData.hasMoveWatchList(SplashActivity.this);
        if (hasMovedFile == false) {
            String old_filePath = ConstantValue.DIR + File.separator + "ghostLoginEntity";
            String new_filePath = ConstantValue.DIR_INTERNAL + File.separator + "ghostLoginEntity";
            FileUtils.copyFile(old_filePath, new_filePath);
            ShareData.setMoveFile(SplashActivity.this, true);
        }
        // Session setup and the account check run off the UI thread; the field is volatile so the
        // UI thread sees the value written here.
        new Thread() {
            @Override
            public void run() {
                InterfaceFactory.initSessionId(SplashActivity.this);
                havaAccountValid = InterfaceFactory.havaAccountValid(getApplicationContext());
            }
        }.start();
        // The next screen is chosen only after the countdown, not when the account check ends.
        view.setOnTimeDoneListener(new CircleTimeView.OnTimeDoneListener() {
            @Override
            public void onTimeDone() {
                goMain();
            }
        });
        // Progress is set only when the countdown is not already running, so a repeated onResume
        // does not restart it.
        view.setAnimTime(2);
        if (!view.isStart()) {
            view.setProgress(360.0F);
        }
    }

    private void goMain() {
        // The guide is shown only in online mode and only until it has been seen once; otherwise
        // the account check decides.
        if (ShareData.hasGuided(this) || false == InterfaceFactory.isOnline()) {
            LoginMain();
        } else {
            invoke(view, R.drawable.guide1, new CircularAnim.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    Intent intent = new Intent(context, GuideAcivity.class);
                    startActivity(intent);
                    finish();
                    // The guided flag is set after the guide is started, so later launches go
                    // straight to LoginMain.
                    ShareData.setGuided(getBaseContext());
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}

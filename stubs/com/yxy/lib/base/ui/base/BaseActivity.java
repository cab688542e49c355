// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yxy.lib.base.app.ActivityStackManager;
import com.yxy.lib.base.common.CommonUtils;
import com.yxy.lib.base.permission.OnPermissionResultListener;
import com.yxy.lib.base.ui.base.mvvm.LibViewModel;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.widget.LoadingDialogHelper;
import com.yxy.lib.base.widget.TitleTopBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's pages. On create it shows the page's layout (activityResId() or the
 * class's {@link InitLayoutRes}), binds its views, finds its title bar (topBarId() or the
 * annotation's titleBarId) and then calls setupPage and initView, in that order.
 */
public abstract class BaseActivity extends FragmentActivity implements TitleTopBar.OnTopBarClickCallback {
    private static final long DOUBLE_CLICK_EXIT_MS = 2000;

    TitleTopBar titleTopBar;
    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<OnPermissionResultListener> permissionListeners = new SparseArray<>();
    private boolean doubleClickExit;
    private long lastBackTime;
    private int loadingCount;
    private PowerManager.WakeLock wakeLock;

    /** The page's layout; 0 when the class names it with {@link InitLayoutRes} or builds its own. */
    protected int activityResId() {
        InitLayoutRes res = getClass().getAnnotation(InitLayoutRes.class);
        return res == null ? 0 : res.layoutId();
    }

    /** The id of the page's title bar in its layout; 0 when it has none. */
    protected int topBarId() {
        InitLayoutRes res = getClass().getAnnotation(InitLayoutRes.class);
        return res == null ? 0 : res.titleBarId();
    }

    /** Sets up the page's frame (title bar, status bar); called before initView. */
    protected void setupPage(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Whether the base should inject the page's members. The app's pages inject themselves through
     * their Dagger components in initView, so the base injects nothing.
     */
    protected boolean injectActivity() {
        return false;
    }

    /** Whether the page draws under a see-through status bar. */
    protected boolean isTranslucentStatus() {
        return true;
    }

    /** Whether the page comes before the main screen (start, login), for ActivityStackManager. */
    protected boolean isMainBefore() {
        return false;
    }

    /** Whether the page's visits are counted (CommonUtils.onPageStart/onPageEnd). */
    protected boolean addPageStart() {
        return true;
    }

    /** The permissions the page asks for when it opens; null for none. */
    protected BasePermissionRequester getPermissionRequester() {
        return null;
    }

    /** Handles back before the page is left; true when it did something else instead. */
    protected boolean preExit() {
        return false;
    }

    /** Leaves the page. */
    protected void exit() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isTranslucentStatus() && isKitkatVersionUp()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().push(this, isMainBefore());
        if (!isMainBefore()) ActivityStackManager.getInstance().finishMainBefore();
        int layout = activityResId();
        if (layout != 0) {
            setContentView(layout);
            unbinder = ButterKnife.bind(this);
        }
        int barId = topBarId();
        if (barId != 0) {
            titleTopBar = findViewById(barId);
            if (titleTopBar != null) titleTopBar.setOnTopBarClickCallback(this);
        }
        setupPage(savedInstanceState);
        initView(savedInstanceState);
        if (!isFinishing()) {
            BasePermissionRequester requester = getPermissionRequester();
            if (requester != null) requester.request();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (addPageStart()) CommonUtils.onPageStart(this, getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (addPageStart()) CommonUtils.onPageEnd(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        cancelAllRunnable();
        if (loadingCount > 0) hideLoadingForce();
        releaseLock();
        if (unbinder != null) unbinder.unbind();
        ActivityStackManager.getInstance().pop(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (preExit()) return true;
            if (doubleClickExit) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastBackTime > DOUBLE_CLICK_EXIT_MS) {
                    lastBackTime = now;
                    showToast("Press back again to exit");
                    return true;
                }
            }
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back must be pressed twice within two seconds to leave the page. */
    public void setDoubleClickExit(boolean doubleClickExit) {
        this.doubleClickExit = doubleClickExit;
    }

    public TitleTopBar getTitleTopBar() {
        return titleTopBar;
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onTitileClick() {
    }

    public void show(Class<? extends Activity> page) {
        startActivity(new Intent(this, page));
    }

    public Fragment getIfExist(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void showToast(String msg) {
        if (msg != null && !msg.isEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Loading: each showLoading is matched by a hideLoading; the dialog goes when the last is.

    public void showLoading() {
        showLoading(true);
    }

    /** Shows the loading dialog; a cancelable one is closed by back. */
    public void showLoading(boolean cancelable) {
        loadingCount++;
        LoadingDialogHelper.showLoading(this, null, cancelable);
    }

    public void showLoading(String msg) {
        loadingCount++;
        LoadingDialogHelper.showLoading(this, msg, true);
    }

    public void hideLoading() {
        if (loadingCount > 0) loadingCount--;
        if (loadingCount == 0) LoadingDialogHelper.dismiss();
    }

    public void hideLoadingForce() {
        loadingCount = 0;
        LoadingDialogHelper.dismiss();
    }

    public void observeToast(LibViewModel viewModel) {
        viewModel.getToastLiveData().observe(this, this::showToast);
    }

    public void observeToastAndLoading(LibViewModel viewModel) {
        observeToast(viewModel);
        viewModel.getLoaddingLiveData().observe(this, status -> {
            if (status == null) return;
            if (status.isLoading()) showLoading(status.getMsg());
            else hideLoading();
        });
    }

    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void cancelAllRunnable() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Asks for the permissions, answering the listener with the user's choice; when all are
     * granted already it is answered at once.
     */
    public void reqPermissions(int requestCode, String[] permissions, OnPermissionResultListener listener) {
        int[] results = new int[permissions.length];
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (listener != null) listener.onRequestResult(requestCode, permissions, results);
            return;
        }
        permissionListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionResultListener listener = permissionListeners.get(requestCode);
        if (listener != null) {
            permissionListeners.remove(requestCode);
            listener.onRequestResult(requestCode, permissions, grantResults);
        }
    }

    /** Keeps the processor running (a wake lock) until releaseLock, e.g. during a sport. */
    public void addLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName() + ":lock");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld()) wakeLock.acquire();
    }

    public void releaseLock() {
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    public int getColorFromAttr(int attr) {
        return ResourceUtil.getColorFromAttr(this, attr);
    }

    public int getColorResIdFromAttr(int attr) {
        return ResourceUtil.getColorResIdFromAttr(this, attr);
    }

    public boolean isKitkatVersionUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** A white status bar with dark icons (from Android 6). */
    public void setNotifyBarWhiteM() {
        setStatusBar(Color.WHITE);
    }

    /** A light grey status bar with dark icons (from Android 6). */
    public void setNotifyBarGrayM() {
        setStatusBar(0xFFF2F2F2);
    }

    private void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

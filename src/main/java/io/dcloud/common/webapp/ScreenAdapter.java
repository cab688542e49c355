/*
 * Keeps the pixel sizes of the host Activity's usable area and serves them through IScreenAdapter.
 * attachActivity must run first, because updateScreenInfo reads both the activity and the
 * StatusBarHelper it creates. updateScreenInfo measures the status bar and display, then fills
 * contentWidth, contentHeight and fullHeight by canvas mode; getInt and the shared ScreenInfo
 * expose the result. setFullScreen toggles the status bar and recomputes, and a separate lock
 * counter is kept for callers.
 */
package io.dcloud.common.webapp;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import io.dcloud.common.DHInterface.IContentView;
import io.dcloud.common.DHInterface.IScreenAdapter;
import io.dcloud.common.DHInterface.IScreenListener;
import io.dcloud.common.adapter.util.PreferencesUtil;
import io.dcloud.common.adapter.util.ScreenInfo;
import io.dcloud.common.util.DeviceUtil;
import io.dcloud.common.util.RuntimeInfo;
import io.dcloud.common.util.StatusBarHelper;

public class ScreenAdapter implements IScreenAdapter {
    protected Activity activity = null;
    protected IContentView contentView = null;
    private IScreenListener listener = null;
    public int contentWidth = 0;
    public int fullHeight = 0;
    public int statusBarHeight = 0;
    public int contentHeight = 0;
    protected boolean fullScreen = false;//标识当前是否全屏
    private int lockCount = 0;
    ScreenInfo screenInfo = new ScreenInfo();
    public String displayMode = "none";
    public String appId = null;
    StatusBarHelper statusBarHelper;

    /**
     * 计算Activity的可视区域大小等属性
     *
     * @param canvasmode
     */
    @Override
    public void updateScreenInfo(int canvasmode) {
        // The status bar height is measured only while not full screen and still 0, as the top of
        // the visible display frame. A positive result is saved to preferences; a 0 result is
        // measured again on the next call.
        if (!fullScreen && statusBarHeight == 0) {//获取StatusBar的高度,fullscreen就不需要获取
            Rect frame = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            // 得到状态栏的高度
            statusBarHeight = frame.top;
            if (statusBarHeight > 0) {
                // 要将此值保存至本地
                PreferencesUtil.putString(RuntimeInfo.prefsName, "StatusBarHeight", String.valueOf(statusBarHeight));
            }
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        boolean isTabletDevice = DeviceUtil.isTabletDevice(activity);
        // On tablets, take real 1200x1920 portrait with a 50 px status bar shown and a 96 px
        // navigation bar: height becomes 1920-50-96 = 1774. In landscape the bar comes off width
        // instead.
        if (isTabletDevice) {
            // 平板重新获取真实分辨率
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            height = dm.heightPixels;
            width = dm.widthPixels;
            //状态栏不显示，不需要减掉状态栏的高度，显示的时候，需要减掉
            if (statusBarHelper != null && !statusBarHelper.isFullScreen()) {
                height -= statusBarHeight;
            }
            // 从可用区域中去掉虚拟按键
            boolean hasNavigationBar = DeviceUtil.hasNavigationBar(activity);
            //获取系统虚拟按键的高度
            int navigationBarHeight = DeviceUtil.getNavigationBarHeight(activity);
            if (hasNavigationBar) {
                Configuration config = activity.getResources().getConfiguration();
                boolean portraitFlag = (config.orientation == Configuration.ORIENTATION_PORTRAIT);
                if (portraitFlag) {
                    height -= navigationBarHeight;
                } else {
                    width -= navigationBarHeight;
                }
            }
        }
        fullHeight = height;
        // Mode 2 is full screen and mode 1 the whole display minus the status bar. Any other mode
        // uses the content view's current size, or the display size when no view is set.
        int imode = canvasmode;
        if (imode != 2) {
            if (imode == 1) {
                contentWidth = width;
                // 平板在上面已处理状态栏高度
                if (!isTabletDevice) {
                    // statusBarHelper is used here without a null check, so attachActivity must
                    // have run. For example, a 1080x2340 phone with a 63 px status bar gives
                    // contentHeight 2277.
                    height -= statusBarHelper.isFullScreen() ? 0 : statusBarHeight;
                }
                contentHeight = height;
            } else {
                // 使用内容视图的尺寸
                if (contentView != null) {
                    contentWidth = contentView.getView().getWidth();
                    contentHeight = contentView.getView().getHeight();
                } else {
                    contentWidth = width;
                    contentHeight = height;
                }
            }
        } else {//fullscreen模式
            contentWidth = width;
            contentHeight = height;
        }
        // fullHeight never ends below contentHeight, for example when the content view reports
        // more than the measured display height.
        if (fullHeight < contentHeight) {
            fullHeight = contentHeight;
        }
        screenInfo.setSize(contentWidth, contentHeight);
    }

    /**
     * 是否竖屏
     */
    @Override
    public boolean isPortrait() {
        Configuration configuration = activity.getResources().getConfiguration();
        boolean ret = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        return ret;
    }

    @Override
    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    @Override
    public IContentView getContentView() {
        return contentView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setScreenListener(IScreenListener listen) {
        listener = listen;
    }

    /**
     * 0表示内容宽度，1表示内容高度，2表示全屏的高度
     */
    @Override
    public int getInt(int iSize) {
        // Any index other than 0, 1 or 2 yields -1.
        int ret = -1;
        if (iSize == 0) {
            ret = contentWidth;
        } else if (iSize == 1) {
            ret = contentHeight;
        } else if (iSize == 2) {
            ret = fullHeight;
        }
        return ret;
    }

    /**
     * 设置是否全屏，并同步全局变量
     */
    @Override
    public void setFullScreen(boolean fullscreen) {
        // The change test compares with the global RuntimeInfo.fullScreen, not this instance's
        // field. On a change, sizes are recomputed with mode 2, or with mode 3, which takes the
        // content-view branch; the global is written in every case.
        if (RuntimeInfo.fullScreen != fullscreen) {
            fullScreen = fullscreen;
            if (statusBarHelper != null) {
                statusBarHelper.setFullScreen(getActivity(), fullscreen);
            }
            int resetType = fullScreen ? 2 : 3;
            updateScreenInfo(resetType);//重新计算下
        }
        RuntimeInfo.fullScreen = fullscreen;
    }

    void attachActivity(Activity activity) {
        // The helper is created with the first activity only; later calls just replace the
        // activity reference.
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(activity, this);
        }
        this.activity = activity;
    }

    @Override
    public IScreenListener getScreenListener() {
        return listener;
    }

    @Override
    public void setContentView(IContentView conv) {
        this.contentView = conv;
    }

    @Override
    public int getLockCount() {
        return lockCount;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void updateLockCount(boolean locked) {
        if (locked) {
            lockCount++;
        } else {
            // Extra unlocks are absorbed: from 0, an unlock gives -1, which is reset to 0, so the
            // count never goes negative.
            lockCount--;
            if (lockCount >= 0) {
                return;
            }
            lockCount = 0;
        }
    }
}

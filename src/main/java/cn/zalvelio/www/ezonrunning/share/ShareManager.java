package cn.zalvelio.www.ezonrunning.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in to third-party platforms (to bind an account) and shares a link to them through
 * ShareSDK. The outcome goes to the ShareListener as a type: the platform action on success, -1
 * failed, -2 cancelled, -3 network failure; a share also tells the ShareResultListener.
 */
public class ShareManager implements PlatformActionListener {

    public interface ShareListener {
        void onShareResult(Platform platform, int type, String error);
    }

    public interface ShareResultListener {
        void onResult(boolean result);
    }

    private static final ShareManager INSTANCE = new ShareManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShareListener shareListener;
    private ShareResultListener resultListener;
    private int type;
    private int shareMode;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    /** What is shared, e.g. 1 for a medal. */
    public ShareManager setType(int type) {
        this.type = type;
        return this;
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    /** Signs in to the platform of that name; its account comes back through onShareResult. */
    public void authorize(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            notifyResult(null, -1, null);
            return;
        }
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    public void share(String platformName, String imageUrl, String title, String text, String url, Activity activity) {
        shareToPlatform(platformName, imageUrl, title, text, url);
    }

    /** Shares the page at url, under its title and text, to the platform of that name. */
    public void shareToPlatform(String platformName, String imageUrl, String title, String text, String url) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            notifyResult(null, -1, null);
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(title + "\n" + text + "\n" + url);
        params.setImagePath(imageUrl);
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        notifyResult(platform, action, null);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        boolean network = t instanceof java.io.IOException;
        notifyResult(platform, network ? -3 : -1, t == null ? null : t.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        notifyResult(platform, -2, null);
    }

    private void notifyResult(Platform platform, int type, String error) {
        handler.post(() -> {
            if (shareListener != null) {
                shareListener.onShareResult(platform, type, error);
            }
            if (type == Platform.ACTION_SHARE && resultListener != null) {
                resultListener.onResult(true);
            } else if (type < 0 && resultListener != null) {
                resultListener.onResult(false);
            }
        });
    }
}

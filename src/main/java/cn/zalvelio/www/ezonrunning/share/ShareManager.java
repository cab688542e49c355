package cn.zalvelio.www.ezonrunning.share;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.yxy.lib.base.utils.EZLog;

/**
 * Sign-in and sharing through the share platforms (ShareSDK). authorize signs in on a platform and
 * tells the ShareListener (type -1 failed, -2 cancelled, -3 no network, else the action done);
 * shareToPlatform shares a sport's link (share mode 0) or its picture (mode 1) and tells the
 * ShareResultListener whether it was shared.
 */
public class ShareManager {

    public static final int SHARE_MODE_LINK = 0;
    public static final int SHARE_MODE_IMAGE = 1;

    public interface ShareListener {
        void onShareResult(Platform platform, int type, String error);

        /** Shown while a sign-in runs. */
        void showProgress();

        void hideProgress();
    }

    public interface ShareResultListener {
        void onResult(boolean result);
    }

    private static final ShareManager instance = new ShareManager();

    private ShareListener shareListener;
    private ShareResultListener resultListener;
    private int shareMode = SHARE_MODE_LINK;
    private int type;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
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

    /** Signs in on the platform of that name to read its account. */
    public void authorize(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            notifyShareListener(null, -1, null);
            return;
        }
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> data) {
                notifyShareListener(p, action, null);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                notifyShareListener(p, -1, t == null ? null : t.getMessage());
            }

            @Override
            public void onCancel(Platform p, int action) {
                notifyShareListener(p, -2, null);
            }
        });
        platform.SSOSetting(false);
        if (shareListener != null) {
            shareListener.showProgress();
        }
        platform.showUser(null);
    }

    /**
     * Shares on the platform of that name: in link mode the title, text and link, in image mode the
     * picture at imagePath (a file) with the title.
     */
    public void shareToPlatform(String platformName, String imagePath, String title, String text, String url) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            notifyResult(false);
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        if (shareMode == SHARE_MODE_IMAGE) {
            params.setShareType(Platform.SHARE_IMAGE);
            params.setImagePath(imagePath);
            params.setText(title);
        } else {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{title, text, url}) {
                if (!TextUtils.isEmpty(part)) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(part);
                }
            }
            params.setText(sb.toString());
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> data) {
                notifyResult(true);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                EZLog.d("ShareManager share failed: " + t);
                notifyResult(false);
            }

            @Override
            public void onCancel(Platform p, int action) {
                notifyResult(false);
            }
        });
        platform.share(params);
    }

    /** Shares a page (its picture, title, text and link) from that screen. */
    public void share(String platformName, String imagePath, String title, String text, String url, Activity activity) {
        shareToPlatform(platformName, imagePath, title, text, url);
    }

    private void notifyShareListener(Platform platform, int type, String error) {
        if (shareListener != null) {
            shareListener.hideProgress();
            shareListener.onShareResult(platform, type, error);
        }
    }

    private void notifyResult(boolean result) {
        ShareResultListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}

// Stand-in for ShareSDK (cn.sharesdk), a sign-in and share service that no registry serves: no
// account is signed in and every sign-in or share is answered as cancelled, unless a test sets an
// account or a share result through ShareSDK's test hooks.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A sign-in and share platform. showUser signs in with the account a test set for this platform and
 * reports it (action ACTION_USER_INFOR); without one it reports a cancel. share reports a cancel
 * unless a test made shares complete (action ACTION_SHARE). Listeners are called on the main thread.
 */
public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What to share. */
    public static class ShareParams {
        private String text;
        private int shareType;
        private Bitmap imageData;
        private String imagePath;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        PlatformDb db = ShareSDK.signedIn.get(getName());
        return db != null ? db : new PlatformDb(null, null, null, null);
    }

    public boolean isAuthValid() {
        return ShareSDK.signedIn.containsKey(getName());
    }

    public boolean isClientValid() {
        return ShareSDK.availableAccounts.containsKey(getName());
    }

    public void removeAccount(boolean removeCookie) {
        ShareSDK.signedIn.remove(getName());
    }

    /** Single sign-on through the platform's client, or its web page; both end the same way here. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and reports the account's details. */
    public void showUser(String account) {
        final PlatformActionListener l = listener;
        final PlatformDb db = ShareSDK.availableAccounts.get(getName());
        handler.post(() -> {
            if (db == null) {
                if (l != null) {
                    l.onCancel(this, ACTION_USER_INFOR);
                }
                return;
            }
            ShareSDK.signedIn.put(getName(), db);
            if (l != null) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("id", db.getUserId());
                data.put("nickname", db.getUserName());
                data.put("gender", db.getUserGender());
                data.put("icon", db.getUserIcon());
                l.onComplete(this, ACTION_USER_INFOR, data);
            }
        });
    }

    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        final boolean complete = ShareSDK.sharesComplete;
        handler.post(() -> {
            if (l == null) {
                return;
            }
            if (complete) {
                l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            } else {
                l.onCancel(this, ACTION_SHARE);
            }
        });
    }
}

package cn.zalvelio.www.ezonrunning.manager.common;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.utils.EZLog;

/**
 * Notices the screenshots the user takes while a screen is registered: it watches the images
 * added to the phone's media store and tells the listener of each whose path or name says
 * "screenshot".
 */
public class ScreenShotManager {

    public interface ScreenShotListener {
        void onShot(String path);
    }

    private static final ScreenShotManager instance = new ScreenShotManager();

    private ScreenShotListener listener;
    private ContentObserver observer;
    private long registeredAt;

    private ScreenShotManager() {
    }

    public static ScreenShotManager getInstance() {
        return instance;
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (observer != null) {
            return;
        }
        registeredAt = System.currentTimeMillis() / 1000;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewImage(uri);
            }
        };
        resolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (observer != null) {
            resolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private ContentResolver resolver() {
        return LibApplication.getContext().getContentResolver();
    }

    private void checkNewImage(Uri uri) {
        if (listener == null) {
            return;
        }
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver().query(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            String name = cursor.getString(1);
            long added = cursor.getLong(2);
            String text = ((path == null ? "" : path) + "/" + (name == null ? "" : name)).toLowerCase(Locale.US);
            if (added >= registeredAt && text.contains("screenshot") && listener != null) {
                listener.onShot(path);
            }
        } catch (RuntimeException e) {
            EZLog.d("ScreenShotManager cannot read the new image: " + e);
        }
    }
}

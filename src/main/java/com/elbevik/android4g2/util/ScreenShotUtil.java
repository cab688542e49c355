package com.elbevik.android4g2.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Takes a picture of the activity's screen and saves it as a JPEG file.
 */
public class ScreenShotUtil {

    public interface OnScreenShotCompleteListener {
        void onShotComplete(boolean isSuccess, Bitmap bitmap);
    }

    public static void shoot(Activity activity, File file, OnScreenShotCompleteListener listener) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        boolean success = false;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onShotComplete(success, success ? bitmap : null);
        }
    }
}

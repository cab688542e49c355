package com.zalvelio.sport.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvelio.sport.R;

/**
 * Lets the user pick a new photo for a page: the choice goes out as the "ACTION_PHOTO_PICK"
 * broadcast, which the page answers with the system photo picker and then the clip page (request
 * code 2). The clipped picture comes back through onActivityResult and is handed to the Callback
 * at the output size.
 */
public class PhotoPickProxy {

    public interface Callback {
        void onFinished(Bitmap bitmap);

        void onCancel();
    }

    /** The request code the page starts the clip page with. */
    private static final int REQUEST_CLIP = 2;
    private Activity activity;
    private Callback callback;
    private AlertDialog dialog;
    private int outputWidth;
    private int outputHeight;

    public PhotoPickProxy(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /** Offers the choice; isMenu is true when the user asked for it, false when the page opened it itself. */
    public void showPickDialog(boolean isMenu) {
        if (activity == null || activity.isFinishing()) return;
        if (dialog != null && dialog.isShowing()) return;
        dialog = new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getString(R.string.text_pick_photo)}, (d, which) ->
                        activity.sendBroadcast(new Intent("ACTION_PHOTO_PICK").setPackage(activity.getPackageName())))
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onCancel();
                })
                .show();
    }

    /** Takes the clip page's answer: the clipped picture's file is the "path" extra. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CLIP || callback == null) return;
        String path = data == null ? null : data.getStringExtra("path");
        Bitmap bitmap = resultCode == Activity.RESULT_OK && path != null ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            callback.onCancel();
            return;
        }
        if (outputWidth > 0 && outputHeight > 0 && (bitmap.getWidth() != outputWidth || bitmap.getHeight() != outputHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
        }
        callback.onFinished(bitmap);
    }

    /** The photo picker needs no permission, so nothing waits on one. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
        callback = null;
        activity = null;
    }
}

package com.elbevik.android4g2.widget.proxy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.dialog.BackgroundSelectDialog;
import com.elbevik.android4g2.util.DeviceUtils;
import com.elbevik.android4g2.util.ImageGetUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.clip.PicClipActivity;

import java.io.File;

/**
 * Picks an avatar: the gallery or the camera from the select sheet, then the clip screen; the
 * clipped picture goes to the listener. Callers forward onActivityResult to OnActivityResult().
 */
public class AvatarEditProxy {
    private static final int IMAGE_REQUEST_CODE = 10;
    private static final int CAMERA_REQUEST_CODE = 11;
    private final Activity activity;
    private BackgroundSelectDialog dialog;
    private AvatarEditListener listener;
    private File imgFile;

    public interface AvatarEditListener {
        void OnFinished(Bitmap bitmap);

        void OnCancel();
    }

    public final View.OnClickListener showSwitchDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDialog();
        }
    };

    public AvatarEditProxy(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AvatarEditListener listener) {
        this.listener = listener;
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new BackgroundSelectDialog(activity);
            dialog.hideDefaultBtn();
            dialog.setOnSelectListener(new BackgroundSelectDialog.OnSelectListener() {
                @Override
                public void onSelect(int which) {
                    if (which == SELCTE_BG_PHOTO) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
                    } else if (which == SELCTE_BG_CAMERA) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imgFile = new File(ConstantValue.DIR_BITMAP_CACHES, System.currentTimeMillis() + ".png");
                        if (!imgFile.getParentFile().exists()) {
                            imgFile.getParentFile().mkdirs();
                        }
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(activity, "com.elbevik.android4g2.provider", imgFile)
                                : Uri.fromFile(imgFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }
                }
            });
        }
        dialog.show();
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != IMAGE_REQUEST_CODE && requestCode != CAMERA_REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (listener != null) {
                listener.OnCancel();
            }
            return;
        }
        String path = null;
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (data != null && data.getData() != null) {
                path = ImageGetUtils.getImageAbsolutePath(activity, data.getData());
            }
        } else if (DeviceUtils.hasSdcard()) {
            path = imgFile == null ? null : imgFile.getAbsolutePath();
        } else {
            ToastUtil.showToastRes(activity, R.string.tips_unsdcard);
        }
        if (path == null) {
            if (listener != null) {
                listener.OnCancel();
            }
            return;
        }
        PicClipActivity.showUserImg(activity, path, new PicClipActivity.OnClipDoneListener() {
            @Override
            public void onClipDone(Bitmap bitmap) {
                if (listener != null) {
                    listener.OnFinished(bitmap);
                }
            }
        });
    }
}

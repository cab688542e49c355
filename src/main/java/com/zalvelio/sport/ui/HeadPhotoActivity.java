/*
 * Shows the signed-in user's avatar as a full-width square and lets the user replace it.
 * startWithTransition opens the screen with a shared-element transition from a small view; when
 * that transition ends, a circular reveal grows the large photo out of the thumbnail, and if the
 * user has no high-resolution icon the pick dialog opens by itself. Pictures come either through
 * PhotoPickProxy (dialog, permissions and activity results are forwarded to it) or through an
 * "ACTION_PHOTO_PICK" broadcast that opens the system photo picker, whose result goes to the crop
 * screen. A finished bitmap is shown, JPEG-encoded and uploaded, and on success the user info is
 * refreshed and the screen closes. Back runs the reveal in reverse, then finishes after the return
 * transition.
 */
package com.zalvelio.sport.ui;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zalvelio.www.http.HttpApi;
import cn.zalvelio.www.http.UserManager;

import com.zalvelio.protocbuf.entity.User;
import com.zalvelio.sport.proxy.PhotoPickProxy;
import com.elbevik.android4g2.widget.clip.PicClipActivity;
import com.elbevik.android4g2.R;
import com.google.protobuf.ByteString;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.utils.CircularAnim;
import com.yxy.lib.base.utils.DeviceUtils;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.ImageGetUtils;
import com.yxy.lib.base.utils.SPUtils;

import com.yxy.lib.base.widget.LoadingDialogHelper;
import com.zalvelio.sportwatch.http.encypt.Md5;

import java.io.ByteArrayOutputStream;

public class HeadPhotoActivity extends BaseActivity implements PhotoPickProxy.Callback {

    /**
     * Large square photo; tapping it opens the pick dialog in menu mode through onClick, whose
     * listener the binding class attaches.
     */
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    /**
     * Small thumbnail that serves as the origin of both circular animations and as the visible
     * view at either end of the shared-element transition.
     */
    @BindView(com.zalvelio.sport.R.id.iv_photo_small)
    ImageView iv_photo_small;
    @BindView(com.zalvelio.sport.R.id.parent_photo)
    RelativeLayout parent_photo;

    private PhotoPickProxy pickDialogProxy;
    /**
     * clickHandled makes the back animation run only once; highPhotoSet records whether the user
     * already has a high-resolution icon path, which decides whether the picker opens on its own
     * after the reveal.
     */
    private boolean clickHandled, highPhotoSet;
    /**
     * Registered in initView; launchPhotoPicker uses it, so a pick broadcast must not be handled
     * before initView has run.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher;
    private BroadcastReceiver pickReceiver;

    @Override
    protected int activityResId() {
        return com.zalvelio.sport.R.layout.fragment_headphoto;
    }

    @Override
    public void onRightClick() {
        // The top bar's right button opens the same menu-mode pick dialog as a tap on the photo.
        performShowPickDialog(true);
    }

    @Override
    protected int topBarId() {
        return cn.zalvelio.www.http.R.id.title_bar;
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        super.setupPage(savedInstanceState);
        getTitleTopBar().getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.zalvelio.sport.R.dimen.title_text_size));
    }

    @Override
    public void onLeftClick() {
        // Guards against repeated back taps while the hide animation is running, which would
        // otherwise start a second animation and a second finish; the flag is never cleared, so
        // every later tap is ignored.
        synchronized (HeadPhotoActivity.class) {
            if (clickHandled) return;
            clickHandled = true;
        }
        CircularAnim.init(200, 200, 0);
        CircularAnim.hide(ivPhoto)
                .setInterpolator(new DecelerateInterpolator(1.1f))
                .triggerView(iv_photo_small)
                .go(new CircularAnim.OnAnimationEndListener() {
                    @Override
                    public void onAnimationStart() {
                        // The thumbnail is hidden while the large photo shrinks onto it, then
                        // shown again at the end so that the return transition has a visible view
                        // to animate.
                        iv_photo_small.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd() {
                        ivPhoto.setVisibility(View.INVISIBLE);
                        iv_photo_small.setVisibility(View.VISIBLE);
                        ActivityCompat.finishAfterTransition(HeadPhotoActivity.this);
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The reveal, and therefore the automatic opening of the picker, happens only from the end
        // of the enter transition, so both are skipped when this check fails.
        if (isKitkatVersionUp()) {
            listenTransition();
        }

        pickDialogProxy = new PhotoPickProxy(this);
        pickDialogProxy.setCallback(this);
        // Both the photo and its container are sized to the screen width in each dimension, e.g. a
        // 1080 px wide screen gives a 1080 × 1080 square.
        ivPhoto.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenWidth(this)));
        parent_photo.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenWidth(this)));
        // Without cached user info no image is loaded and both flags keep their default of false.
        if (UserManager.getInstance().getUserInfo() != null) {
            final String highPath = UserManager.getInstance().getUserInfo().getIcon().getHighPath();
            String smallPath = UserManager.getInstance().getUserInfo().getIcon().getSmallPath();
            // No high-resolution path: the placeholder gets 30 dp padding on every side, and
            // highPhotoSet = false later makes launchCircularAnim open the picker.
            if (TextUtils.isEmpty(highPath)) {
                highPhotoSet = false;
                int padding = getResources().getDimensionPixelSize(com.zalvelio.sport.R.dimen.dp30);
                ivPhoto.setPadding(padding, padding, padding, padding);
            } else {
                highPhotoSet = true;
                // The large view stays invisible until the reveal shows it; the thumbnail is shown
                // first, and the large bitmap is set only when its asynchronous load completes.
                ivPhoto.setVisibility(View.INVISIBLE);
                ivPhoto.setPadding(0, 0, 0, 0);
                // 加载小图
                HttpApi.displayImage(smallPath, iv_photo_small);
                // 加载大图
                HttpApi.loadImage(highPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ivPhoto.setImageBitmap(loadedImage);
                        // Marks this user's high-resolution image as loaded under the key userId +
                        // "_" + MD5 hex of the path bytes, e.g. "42_<hex>" for user 42.
                        SPUtils.saveSP(UserManager.getInstance().getUserId() + "_" + Md5.getMD5CodeHex(highPath.getBytes()), true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }

        // The picker hands its result to onImagePicked, with a null Uri when the user backs out
        // without choosing.
        photoPickerLauncher = registerForActivityResult(new PickVisualMedia(),
                this::onImagePicked);

        // Reacts only to the "ACTION_PHOTO_PICK" action, by opening the system image picker; it is
        // unregistered in onDestroy.
        pickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ACTION_PHOTO_PICK".equals(intent.getAction())) {
                    launchPhotoPicker();
                }
            }
        };
        registerPickReceiver();
    }

    private void onImagePicked(Uri uri) {
        if (uri != null) {
            try {
                // The crop screen takes a file path, so the content Uri is resolved to one; any
                // exception is only printed, and nothing else happens.
                String imgPath = ImageGetUtils.getImageAbsolutePath(this, uri);
                EZLog.d("imgPath ............ : " + imgPath);
                // Crops to 500 × 500, the same output size that performShowPickDialog gives the
                // proxy.
                PicClipActivity.start(this, imgPath, 500, 500, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            EZLog.d("imgPath ............ 无图片 ");
        }
    }

    /**
     * A non-zero code only dismisses the loading dialog: no message is shown and the new bitmap
     * stays on screen.
     */
    private void onUploadResult(int code, String reason, User.UploadUserIconResponse rsp) {
        hideLoading();
        if (code == 0) {
            UserManager.getInstance().refreshUserInfo();
            LoadingDialogHelper.showToast(getString(com.zalvelio.sport.R.string.text_updated));
            finish();
        }
    }

    private void registerPickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PHOTO_PICK");
        // The three-argument registerReceiver with a RECEIVER_EXPORTED flag exists only from API
        // 33 (TIRAMISU); older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pickReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(pickReceiver, filter);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void listenTransition() {
        // The listener removes itself when the transition ends, so a later shared-element
        // transition on this window doesn't run the reveal and the picker a second time.
        getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Keeps the thumbnail visible while it is the shared element flying in.
                iv_photo_small.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                getWindow().getSharedElementEnterTransition().removeListener(this);
                launchCircularAnim();
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    private void launchCircularAnim() {
        CircularAnim.init(300, 300, com.zalvelio.sport.R.color.red);
        CircularAnim.show(ivPhoto)
                .setInterpolator(new DecelerateInterpolator(1.1f))
                .triggerView(iv_photo_small)
                .go(new CircularAnim.OnAnimationEndListener() {
                    private void hideSmallPhoto() {
                        iv_photo_small.setVisibility(View.INVISIBLE);
                    }

                    private void openPickDialog() {
                        performShowPickDialog(false);
                    }

                    @Override
                    public void onAnimationStart() {
                        // Hides the thumbnail on the UI thread as the large photo starts to expand
                        // over it.
                        runOnUiThread(this::hideSmallPhoto);
                    }

                    @Override
                    public void onAnimationEnd() {
                        // The picker opens by itself only for users without a high-resolution
                        // icon, posted a little after the reveal ends.
                        if (!highPhotoSet) {
                            postRunnableDelayed(this::openPickDialog, 50);
                        }
                    }
                });
    }

    /**
     * The shared-element name comes from a string resource and has to match the transitionName of
     * a view on this screen; otherwise the enter transition, and so listenTransition, doesn't run
     * as expected.
     */
    public static void startWithTransition(Activity context, View shareView) {
        Intent intent = new Intent(context, HeadPhotoActivity.class);
        ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(context, shareView,
                context.getResources().getString(com.zalvelio.sport.R.string.share_view));
        context.startActivity(intent, option.toBundle());
    }

    /**
     * isMenu is true for taps and the right button, and false for the automatic opening after the
     * reveal; the 500 × 500 output size is set again before each show.
     */
    private void performShowPickDialog(boolean isMenu) {
        pickDialogProxy.setOutputSize(500, 500);
        pickDialogProxy.showPickDialog(isMenu);
    }

    /**
     * Limits the system picker to images only.
     */
    private void launchPhotoPicker() {
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                .build();
        photoPickerLauncher.launch(request);
    }

    /**
     * Forwarded so that the proxy can finish the camera or gallery flows it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pickDialogProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the proxy with the final bitmap: it clears the placeholder padding and background
     * so the image fills the square, then uploads it.
     */
    @Override
    public void onFinished(Bitmap bitmap) {
        ivPhoto.setPadding(0, 0, 0, 0);
        ivPhoto.setBackgroundResource(com.zalvelio.sport.R.color.tran);
        ivPhoto.setImageBitmap(bitmap);
        uploadBitmap(bitmap);
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDestroy() {
        // Both were created in initView; the receiver must be unregistered to balance
        // registerPickReceiver.
        if (pickDialogProxy != null) {
            pickDialogProxy.release();
        }
        if (pickReceiver != null) {
            unregisterReceiver(pickReceiver);
        }
        super.onDestroy();
    }

    /**
     * Forwarded so that the proxy can continue a pick flow that was waiting on a permission grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pickDialogProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Encodes as JPEG at quality 100 and copies all the bytes into the request; the loading dialog
     * appears only after encoding succeeds, so an exception, which is just printed, leaves nothing
     * to dismiss.
     */
    private void uploadBitmap(final Bitmap bitmap) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            byte[] data = outStream.toByteArray();
            outStream.flush();
            outStream.close();
            User.UploadUserIconRequest req = User.UploadUserIconRequest.newBuilder()
                    .setData(ByteString.copyFrom(data))
                    .build();

            showLoading();
            HttpApi.uploadUserIcon(this, req, (code, reason, rsp) -> {
                onUploadResult(code, reason, rsp);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_photo)
    public void onClick() {
        performShowPickDialog(true);
    }

}

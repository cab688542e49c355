/*
 * Shows a bottom sheet, inflated from popwindow_chose_pick, that offers photo, camera and default
 * background. A click on one of these reports the matching OnSelectListener constant if a listener
 * is set. Every click, including cancel and the root view, then calls dismiss, which starts the
 * slide-out animation; super.dismiss runs only when that animation ends. hideDefaultBtn removes
 * the default option either at once or, through isShowDefault, when the views are set up.
 */
package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elbevik.android4g2.R;

/**
 * 功能:选择背景的dialog,提供3种选择,拍照或者本地图片,默认作为背景
 */
public class BackgroundSelectDialog extends BaseDialog {

    private View content_parent;
    private View defaultBgView;

    private Animation inAnim;
    private Animation outAnim;

    private OnSelectListener mOnSelectListener;
    /**
     * Read in onInitView; hideDefaultBtn clears it so that a later setup hides the default option.
     */
    private boolean isShowDefault = true;

    public BackgroundSelectDialog(Context context) {
        super(context);

        inAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        outAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BackgroundSelectDialog.super.dismiss();
            }
        });
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.popwindow_chose_pick, null);
    }

    @Override
    protected void onInitView(View view) {

        content_parent = view.findViewById(R.id.content_parent);
        // defaultBgView is looked up only here, and only when the flag is already false.
        if(!isShowDefault) {
            defaultBgView = view.findViewById(R.id.select_bg_default);
            defaultBgView.setVisibility(View.GONE);
        }

        setClickable(view, R.id.select_bg_photo);
        setClickable(view, R.id.select_bg_camera);
        setClickable(view, R.id.select_bg_default);
        setClickable(view, R.id.window_cancel);

        // A click on the root view that no child handles closes the sheet without calling the
        // listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        content_parent.startAnimation(inAnim);
    }

    public void hideDefaultBtn(){
        isShowDefault = false;
        if(defaultBgView != null){
            defaultBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Waits for outAnim; its listener calls super.dismiss when the animation ends.
        hideAnim();
    }

    @Override
    public void show() {
        super.show();
        // Restarts the in-animation on each show once content_parent has been found.
        setFullContent();
        if (content_parent != null) {
            content_parent.startAnimation(inAnim);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bg_photo:
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(OnSelectListener.SELCTE_BG_PHOTO);
                break;
            case R.id.select_bg_camera:
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(OnSelectListener.SELCTE_BG_CAMERA);
                break;
            case R.id.select_bg_default:
                if (mOnSelectListener != null)
                    mOnSelectListener.onSelect(OnSelectListener.SELCTE_BG_DEFAULT);
                break;
            default:
                break;
        }
        // Runs for every click, so window_cancel, which falls to default, only closes the sheet.
        dismiss();
    }

    private void hideAnim() {
        content_parent.startAnimation(outAnim);
    }

    /**
     * set the select listener
     *
     * @param listener the listener notified of the selected option
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * listener of the selected option
     */
    public interface OnSelectListener {

        /**
         * Values 1 to 3 are passed to onSelect for photo, camera and default.
         */
        int SELCTE_BG_PHOTO = 1;

        int SELCTE_BG_CAMERA = 2;

        int SELCTE_BG_DEFAULT = 3;

        void onSelect(int which);
    }

}

/*
 * Base for the bottom-sheet wheel pickers. A subclass builds its wheel view and passes it to
 * loadView, and onInitView places it in the inflated layout_pop_set panel under an optional info
 * line. Showing slides the bottom panel in, and dismissing slides it out, closing the dialog only
 * when that animation ends. The cancel and submit buttons call cancelClick or submitClick before
 * dismissing, so subclasses only supply their wheels and these two callbacks.
 */
package com.elbevik.android4g2.widget.wheel.extendDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.dialog.BaseDialog;
import com.elbevik.android4g2.widget.wheel.WheelView;
import com.elbevik.android4g2.widget.wheel.adapters.SimpleWheelStringUnitAdapter;

public abstract class BaseWheelDialog extends BaseDialog {
    /**
     * Panel that holds the subclass's wheel view and is the target of both the in and out
     * animations.
     */
    private LinearLayout layout_bottom;
    private TextView tv_curr_info;
    private String info;

    private Animation inAnim;
    private Animation outAnim;

    private PopupWindow mPop;
    private View wheelView;

    /** When set, the newer pickers submit each time a wheel settles, not only on the OK button. */
    protected boolean isScrollSubmit;

    public BaseWheelDialog(Context context) {
        super(context);

        inAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);// 动画效果：从下到上
        outAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_out);// 动画效果：从上到下

        // 设置菜单View退出事件
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            // The dialog really closes here, after the slide-out, because the overridden dismiss()
            // only starts the animation; calling this.dismiss() instead would start it again.
            public void onAnimationEnd(Animation animation) {
                BaseWheelDialog.super.dismiss();
            }
        });
    }

    /**
     * Fills a spacer wheel with an adapter built from an empty string and disables it; the
     * multi-wheel pickers use this for their side columns.
     */
    protected void setEmptyWheel(View layout, int id) {
        WheelView emptyWheel = (WheelView) layout.findViewById(id);
        SimpleWheelStringUnitAdapter adapter = new SimpleWheelStringUnitAdapter(context, "");
        adapter.setTextSize(24);
        emptyWheel.setViewAdapter(adapter);
        emptyWheel.setEnabled(false);
    }

    /**
     * Stores the view for onInitView to add into layout_bottom, so subclasses call this at the end
     * of their constructors, before the view is needed.
     */
    protected void loadView(View wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void show() {
        super.show();
        setFullContent();

        // Also runs here once layout_bottom exists, so a dialog shown again slides in again.
        if (null != layout_bottom) {
            layout_bottom.startAnimation(inAnim);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancelClick();
                break;
            case R.id.btn_submit:
                submitClick();
                break;
        }
        // Every click that reaches this method ends in dismiss(), which starts the slide-out.
        dismiss();
    }

    /**
     * 点击取消时的回调
     */
    protected abstract void cancelClick();

    /**
     * 点击确定时的回调
     */
    protected abstract void submitClick();

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_pop_set, null);
    }

    @Override
    protected void onInitView(View view) {
        tv_curr_info = (TextView) view.findViewById(R.id.tv_curr_info);
        layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        layout_bottom.addView(wheelView);
        setClickable(view, R.id.btn_cancel);
        setClickable(view, R.id.btn_submit);
        // A tap on the root view outside the panel dismisses without calling cancelClick, so
        // listeners get no OnCancel in that case.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWheelDialog.this.dismiss();
            }
        });
        layout_bottom.startAnimation(inAnim);
        // Applies any text stored by setCurrInfo before the views existed.
        setInfo();
    }

    public void setCurrInfo(String info) {
        this.info = info;
        setInfo();
    }

    /**
     * Null or empty info hides the line with GONE, so it takes no space.
     */
    private void setInfo() {
        if (null != tv_curr_info) {
            if (!TextUtils.isEmpty(info)) {
                tv_curr_info.setText(info);
                tv_curr_info.setVisibility(View.VISIBLE);
            } else {
                tv_curr_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {
        hideAnim();
    }

    private void hideAnim() {
        layout_bottom.startAnimation(outAnim);
    }
}

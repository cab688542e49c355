/*
 * Base activity that registers each instance with ActivityStack for its lifetime and builds a
 * shared title bar from the layout. Creation pushes the activity onto one of two stacks, chosen by
 * PagePropertyConfig for the concrete subclass, and destruction pops it from the same one. Calling
 * setContentView with a layout id wires the title bar from the TitlebarSetting registered for the
 * subclass, routing taps to the btnLeftClick and btnRightClick hooks. It also wraps toasts,
 * progress dialogs and slide transitions for starting and finishing screens.
 */
package com.elbevik.android4g2.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.config.PagePropertyConfig;
import com.elbevik.android4g2.config.TitlebarSetting;
import com.elbevik.android4g2.util.CircularAnim;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.mob.MobSDK;

@SuppressLint("ResourceAsColor")
public abstract class ActivityBase extends FragmentActivity {
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 标题
     */
    protected TextView tvTitle;
    /**
     * 标题右边文字
     */
    protected TextView tvBtnRight;
    /**
     * 标题左按钮
     */
    protected ImageButton btnLeft;
    /**
     * 标题右按钮
     */
    protected ImageView btnRight;
    /**
     * 标题bar布局
     */
    protected View titlebarLayout;

    /**
     * Plays a CircularAnim that starts from the given view, fills the whole activity with the
     * given color or image resource, and calls the listener when it ends.
     */
    protected void invoke(View view, int color, CircularAnim.OnAnimationEndListener listener) {
        CircularAnim.fullActivity(this, view)
                .colorOrImageRes(color)
                .go(listener);
    }

    /**
     * MobSDK.init runs on every activity creation, before the stack push. The stack is picked by
     * the class-level login flag, so every instance of one subclass lands in the same list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        MobSDK.init(this);
        if(isLoginedActivity()){
            ActivityStack.getInstance().
                    pushMainAfterActivity(this);
        }
        else{
            ActivityStack.getInstance().pushMainBeforeActivity(this);
        }
    }
    @Override
    protected void onDestroy() {
        // Pops from the same list onCreate pushed to, since isLoginedActivity depends only on the
        // class and cannot change between the two calls.
        super.onDestroy();
        if(isLoginedActivity()){
            ActivityStack.getInstance().
                    popMainAfterActivity(this);
        }
        else{
            ActivityStack.getInstance().popMainBeforeActivity(this);
        }
    }
    private boolean isLoginedActivity(){
        return PagePropertyConfig.getIsLoginedPage(this.getClass());
    }
    /**
     * Only this layout-id overload builds the title bar. Views are looked up right after
     * inflation, so the fields stay null for layouts set any other way.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

    /**
     * Default left action closes the screen. finish then plays the back slide animation.
     */
    protected void btnLeftClick() {
        ActivityBase.this.finish();
    }

    protected void btnRightClick() {

    }

    /**
     * Text and icon right buttons both route here, so ViewUtils.doLimitClick sees the tapped view
     * before the subclass hook runs.
     */
    private void performBtnRightClick(View v) {
        ViewUtils.doLimitClick(v);
        btnRightClick();
    }

    protected void translateTitleBg() {

        if (titlebarLayout != null) {
            titlebarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * With no TitlebarSetting for the subclass it returns at once and leaves every title-bar field
     * null. Subclasses calling showRightTvButton or setTitleBarAlaph then get a
     * NullPointerException.
     */
    private void initTitleBar() {
        TitlebarSetting titlebarSetting = TitlebarSetting.getSetting(getClass());
        if (titlebarSetting == null) {
            return;
        }
        titlebarLayout = findViewById(R.id.titlebarLayout);

        btnLeft = (ImageButton) findViewById(R.id.titlebar_btn_left);

        tvBtnRight = (TextView) findViewById(R.id.titlebar_btn_right_tv);

        btnRight = (ImageView) findViewById(R.id.titlebar_btn_right);
        // A custom title leaves tvTitle unassigned, so the subclass owns the title view.
        if (!titlebarSetting.isCustomTitle()) {
            tvTitle = (TextView) findViewById(R.id.titlebar_tv_title);
            tvTitle.setText(titlebarSetting.getTitle());
        }

        TitlebarSetting.ButtonType leftButtonType = titlebarSetting.getLeftButton();
        // A None left button keeps its layout visibility and gets no click listener.
        if (leftButtonType != TitlebarSetting.ButtonType.None) {
            btnLeft.setImageResource(TitlebarSetting.getBtnIconResource(leftButtonType));
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnLeftClick();

                }
            });
            btnLeft.setVisibility(View.VISIBLE);
        }

        TitlebarSetting.ButtonType rightButtonType = titlebarSetting.getRightButton();
        // Text shows the text button and hides the icon. Any other non-None type shows the mapped
        // icon instead.
        if (rightButtonType == TitlebarSetting.ButtonType.Text) {
            tvBtnRight.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.GONE);
            tvBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performBtnRightClick(v);
                }
            });
        } else if (rightButtonType != TitlebarSetting.ButtonType.None) {
            if (tvBtnRight != null)
                tvBtnRight.setVisibility(View.GONE);

            btnRight.setImageResource(TitlebarSetting.getBtnIconResource(rightButtonType));
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performBtnRightClick(v);
                }
            });
        } else {
            // None hides both right-side views.
            tvBtnRight.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        }
    }


    /**
     * Swaps to a text right button at runtime, using the same click path as a title bar built with
     * the Text type.
     */
    protected void showRightTvButton(int resid) {
        tvBtnRight.setText(resid);
        tvBtnRight.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
        tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBtnRightClick(v);
            }
        });
    }


    /**
     * 设置标题栏动画透明值
     * @param value
     */
    protected void setTitleBarAlaph(float value){
        // Maps value from 0 to 1 onto the 0 to 255 drawable alpha and truncates, e.g. 0.5 gives
        // (int)127.5 = 127. Needs a title bar with a background.
        titlebarLayout.getBackground().setAlpha((int)(255*value));
    }
    protected void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    /**
     * 显示toast（资源文件）
     *
     * @param toastResId
     */
    protected void showToast(int toastResId) {
        ToastUtil.showToastRes(this, toastResId);
    }

    /**
     * 获取字符串资源
     *
     * @param sourceId
     * @return 字符串
     */
    protected String getStringForResource(int sourceId) {
        return getResources().getString(sourceId);
    }

    /**
     * 显示进度框(默认提示)
     */
    protected void showProgressDialog() {
        // Uses R.string.loading_msg as the message.
        ToastUtil.showProgressDialog(this, R.string.loading_msg);
    }

    /**
     * 显示进度框(message为资源文件)
     *
     * @param message
     */
    protected void showProgressDialog(int message) {
        ToastUtil.showProgressDialog(this, message);
    }

    /**
     * 显示进度框
     *
     * @param message
     */
    protected void showProgressDialog(String message) {
        ToastUtil.showProgressDialog(this, message);
    }

    /**
     * 关闭进度框
     */
    protected void dismissProgressDialog() {
        ToastUtil.hideProgressDialog(this);
    }


    @Override
    public void finish() {
        // The pending transition is set after finishing so the exit uses left_in and right_out.
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    @Override
    public void startActivity(Intent intent) {
        // A failed start is only printed, not rethrown. The enter transition is skipped in that
        // case because it follows the start call.
        try{
            super.startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
}

/*
 * Base fragment that inflates the layout from layoutRes, builds a title bar from the
 * TitlebarSetting of its subclass when enableTitleBar allows it, and then calls initView.
 * Title-bar taps go to overridable hooks, except a Back left button, which pops the fragment back
 * stack. onAttach stores the host activity and context, and the toast and progress helpers use
 * them. isAttach tracks the span between onAttach and onDetach.
 */
package com.elbevik.android4g2.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.config.TitlebarSetting;
import com.elbevik.android4g2.widget.ToastUtil;

public abstract class FragmentBase extends Fragment {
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
     * 标题消息数
     */
    private TextView msgTv;

    /**
     * 标题bar布局
     */
    protected View titlebarLayout;

    /**
     * 父activity
     */
    protected Activity activity;

    protected int progress = 0;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 布局id
     *
     * @return
     */
    protected abstract int layoutRes();


    /**
     * 控件初始化
     */
    protected abstract void initView(View rootView);

    /**
     * 是否启用Bar标题栏
     */
    protected abstract boolean enableTitleBar();

    /**
     * True from onAttach until onDetach.
     */
    protected boolean isAttach = false;

    /**
     * 刷新rootview
     */
    protected void flashRootView() {
        // rootView is null until onCreateView runs. postInvalidate only queues a redraw, so
        // callers off the UI thread can use it.
        if (rootView != null) {
            rootView.postInvalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates against the container for layout params without attaching, because the fragment
        // manager adds the returned view itself.
        rootView = inflater.inflate(layoutRes(), container, false);

        // The title bar is built before initView, so subclasses can already read the title-bar
        // fields there.
        if (enableTitleBar()) {
            initTitleBar(rootView);
        }
        initView(rootView);

        return rootView;
    }


    /**
     * Returns early when no setting is registered, which also skips fixTitleBar. Unlike the
     * activity version, it always sets the title text, and the message-count view is looked up
     * here.
     */
    protected void initTitleBar(View rootView) {
        TitlebarSetting titlebarSetting = TitlebarSetting.getSetting(getClass());
        if (titlebarSetting == null) {
            return;
        }
        titlebarLayout = rootView.findViewById(R.id.titlebarLayout);
        tvTitle = (TextView) rootView.findViewById(R.id.titlebar_tv_title);
        tvBtnRight = (TextView) rootView.findViewById(R.id.titlebar_btn_right_tv);

        btnLeft = (ImageButton) rootView.findViewById(R.id.titlebar_btn_left);
        btnRight = (ImageView) rootView.findViewById(R.id.titlebar_btn_right);
        msgTv= (TextView) rootView.findViewById(R.id.tv_msg_count);
        tvTitle.setText(titlebarSetting.getTitle());

        TitlebarSetting.ButtonType leftButtonType = titlebarSetting.getLeftButton();
        if (leftButtonType != TitlebarSetting.ButtonType.None) {
            btnLeft.setImageResource(TitlebarSetting.getBtnIconResource(leftButtonType));
            // A Back button pops the back stack directly. Every other left type goes to
            // btnLeftClick, which does nothing by default.
            if (leftButtonType == TitlebarSetting.ButtonType.Back) {
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pupBackStack();
                    }
                });
            } else {
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnLeftClick();
                    }
                });
            }
            btnLeft.setVisibility(View.VISIBLE);
        }

        TitlebarSetting.ButtonType rightButtonType = titlebarSetting.getRightButton();
        if (rightButtonType == TitlebarSetting.ButtonType.Text) {
            tvBtnRight.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.GONE);
            tvBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnRightClick();
                }
            });
        } else if (rightButtonType != TitlebarSetting.ButtonType.None) {
            int btnRightResId = TitlebarSetting.getBtnIconResource(rightButtonType);
            // An icon id of -1 leaves the layout's own image on the right button but still shows
            // it.
            if (btnRightResId != -1)
                btnRight.setImageResource(btnRightResId);
            tvBtnRight.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnRightClick();
                }
            });
        } else {
            tvBtnRight.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        }
        // Hook that runs after all title-bar views are configured, for subclass adjustments.
        fixTitleBar();
    }

    protected void showIconMsg(int num){
        if(msgTv!=null){
            // Zero or negative counts hide the badge, but the text is still set, e.g. 0 leaves "0"
            // in a hidden view.
            msgTv.setVisibility(num>0?  View.VISIBLE:View.GONE);
            msgTv.setText(""+num);
        }
    }

    protected void btnRightClick() {

    }

    protected void btnLeftClick() {

    }

    /**
     * Pops the top entry of the manager this fragment belongs to. popBackStack runs
     * asynchronously.
     */
    protected void pupBackStack() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
    }

    protected void fixTitleBar() {

    }


    @Override
    public void onAttach(Activity activity) {
        // Sets the flag and the activity and context references before calling super. The helpers
        // below depend on them, so they need the fragment to be attached.
        isAttach = true;
        this.activity = activity;
        try {
            context = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnResolveTelsCompletedListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Clears the flag but keeps the activity reference.
        isAttach = false;
        super.onDetach();
    }

    /**
     * 显示toast（自定义）
     *
     * @param toastStr
     */
    protected void showToast(String toastStr) {
        // Uses the activity saved in onAttach, so it is null before the first attach.
        ToastUtil.showToast(activity, toastStr);
    }

    /**
     * 显示toast（资源文件）
     *
     * @param toastResId
     */
    protected void showToast(int toastResId) {
        ToastUtil.showToastRes(activity, toastResId);
    }

    /**
     * 显示进度框
     *
     * @param mTitle
     * @param mMessage
     */
    protected void showProgressDialog(String mTitle, String mMessage) {
        // Shows the progress dialog with mMessage.
        ToastUtil.showProgressDialog(activity, mMessage);
    }
}

/*
 * Settings row with a title, an optional value text, a progress indicator and a SwitchView. The
 * switch can also expand a child content area that slides in when it is on. The row layout is
 * inflated in the constructor but attached only on the first global layout: any child declared
 * inside this layout in XML is then moved into the content area, the row is added, and the stored
 * title, text and state are applied. Callers therefore call initTitleAndToggle and
 * setOnSwitchClickListener before that first layout. setChecked and process share newChecked and
 * lastChecked, so a state change requested while busy is applied when processing ends.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.DeviceUtils;

public class SwitchLayout extends LinearLayout{

    /**
     * 动画效果
     */
    private Animation inAnim;
    private Animation outAnim;
    /**
     * 自定义开关
     */
    private SwitchView switchView;
    /**
     * 内容部分
     */
    private LinearLayoutExtend contentParentView;
    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 右边值
     */
    private TextView layout_item_value;

    /**
     * 判断是否显示子类
     */
    private boolean hasChildView;

    private String title;
    private String text;
    /**
     * State last applied to the views; compared with newChecked to decide whether to animate.
     */
    private boolean lastChecked;
    /**
     * Requested state; it may differ from lastChecked while process(true) is in effect.
     */
    private boolean newChecked = false;
    /**
     * While true, setChecked only records the request.
     */
    private boolean isProcess;
    private SwitchView.OnSwitchClickListener switchListener;
    private View progressBar;

    public SwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(Context context) {
        this(context, null);
    }

    /**
     * Both animations slide horizontally by the content's own width over 300 ms: in from the right
     * edge into place, and out from place to the right.
     */
    private void initAnim() {
        inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(300);
        outAnim.setDuration(300);
        inAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the content can be seen while it slides.
                contentParentView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        outAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only after sliding out, so the content stays visible during the
                // animation.
                contentParentView.setVisibility(GONE);
            }
        });
    }

    private void init(Context context, AttributeSet attrs, final int defStyle) {
        initAnim();
        hasChildView = false;
        // 文件转为对象
        final LinearLayout view = (LinearLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.layout_switch_content, null);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        switchView = (SwitchView) view.findViewById(R.id.layout_switch_view);
        layout_item_value = (TextView)view.findViewById(R.id.layout_item_value);
        layout_item_value.setMaxWidth(DeviceUtils.dip2px(getContext(), 170));
        titleView = (TextView) view.findViewById(R.id.layout_title);
        contentParentView = (LinearLayoutExtend) view
                .findViewById(R.id.layout_switch_content_parent);
        // 获得视图树
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed at once so the child move and row setup run a single time.
                        getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        int count = getChildCount();
                        view.getChildCount();
                        // Only the first child is kept; removeAllViews drops any others before the
                        // row is added.
                        if (count > 0) {
                            hasChildView = true;
                            // 缓存子类
                            View contentView = getChildAt(0);
                            // 清除所有
                            removeAllViews();
                            // 添加
                            contentParentView.addView(contentView);
                        }
                        addView(view);

                        // The listener is handed to the switch only here, so a listener set after
                        // the first layout does not reach it.
                        if (SwitchLayout.this.switchListener != null) {
                            switchView.setOnSwitchClickListener(switchListener);
                        }
                        setTitleAndSwtich();
                    }
                });

        if (hasShowItem()) {
            layout_item_value.setVisibility(newChecked?VISIBLE:GONE);
        }
    }

    public void initTitleAndToggle(String title, boolean isChecked) {
        initTitleAndToggle(title, "", isChecked);
    }

    /**
     * Stores the values only; setTitleAndSwtich shows them on the first layout. Empty text keeps
     * the value text hidden.
     */
    public void initTitleAndToggle(String title, String text, boolean isChecked) {
        this.title = title;
        this.text = text;
        this.lastChecked = isChecked;
        this.newChecked = isChecked;
    }

    private void setTitleAndSwtich() {
        titleView.setText(title);
        switchView.setChecked(lastChecked);
        // The content opens without animation when the initial state is on.
        if (hasChildView) {
            if (lastChecked) {
                contentParentView.setVisibility(VISIBLE);
            }
        }
        if (hasShowItem()) {
            layout_item_value.setText(text);
            layout_item_value.setVisibility(VISIBLE);
        }
    }

    /**
     * True when text is non-null and non-empty.
     */
    private boolean hasShowItem() {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Records the state. While processing, applying it is deferred until process(false).
     */
    public void setChecked(boolean isChecked) {
        newChecked = isChecked;
        if (!isProcess) {
            showAnim();
        }
    }

    public boolean isChecked() {
        // Reads the switch itself, which its own taps toggle, not newChecked.
        return switchView.isChecked();
    }

    /**
     * Applies newChecked to the switch and value text, slides the content in or out only when the
     * state actually changes, then records it as the last applied state. For example, with
     * lastChecked false and newChecked true, the content becomes visible and slides in.
     */
    private void showAnim() {
        switchView.setChecked(newChecked);
        if (hasShowItem()) {
            layout_item_value.setVisibility(newChecked?VISIBLE:GONE);
        }
        if (hasChildView) {
            if (lastChecked != newChecked) {
                if (newChecked) {
                    contentParentView.setVisibility(VISIBLE);
                    contentParentView.startAnimation(inAnim);

                } else {
                    contentParentView.startAnimation(outAnim);
                }
            }
        }
        lastChecked = newChecked;
    }

    /**
     * Changes the shown value text without touching the stored text, so hasShowItem still reflects
     * initTitleAndToggle.
     */
    public void setTextValue(String text) {
        layout_item_value.setText(text);
    }

    /**
     * While busy, the switch is disabled, the progress bar is shown and the content is asked to
     * intercept events. Ending the busy state applies any state recorded by setChecked in the
     * meantime.
     */
    public void process(boolean isProcess) {
        this.isProcess = isProcess;
        switchView.setEnabled(!isProcess);
        progressBar.setVisibility(isProcess?View.VISIBLE:View.GONE);
        contentParentView.interceptEvent(isProcess);
        if (hasShowItem()) {
            layout_item_value.setEnabled(!isProcess);
        }
        if (!isProcess)
            showAnim();
    }

    public void setOnSwitchClickListener(SwitchView.OnSwitchClickListener l) {
        this.switchListener = l;
    }

    public void setValueOnClickListener(OnClickListener l) {
        layout_item_value.setOnClickListener(l);
    }


}

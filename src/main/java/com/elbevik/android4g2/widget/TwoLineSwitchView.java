/*
 * Inflates a two-line layout with a title, a tip and a switch, and adds it to itself only after
 * the first global layout. At that point the stored title, text, checked state and click listener
 * are applied. initTitleAndToggle and setOnSwitchClickListener therefore take effect only if
 * called before that first layout pass.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.android4g2.R;

/**
 * 切换开关控件
 */
public class TwoLineSwitchView extends LinearLayout {
    private SwitchView switchView;
    private TextView tv_title;
    private TextView tv_tip;
    private SwitchView.OnSwitchClickListener listener;
    private String title;
    private String text;
    private boolean lastChecked;

    public TwoLineSwitchView(Context context) {
        this(context, null);
    }

    public TwoLineSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLineSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initTitleAndToggle(String title, String text, boolean lastChecked) {
        this.title = title;
        this.text = text;
        this.lastChecked = lastChecked;
    }

    private void initView() {
        // Inflated with no parent, so the layout root's own parameters are dropped and addView
        // later gives it this LinearLayout's defaults.
        final LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.two_line_switch_layout, null);
        switchView = (SwitchView) view.findViewById(R.id.layout_switch_view);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means later layout passes do not add the view again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addView(view);
                if (null != listener) {
                    switchView.setOnSwitchClickListener(listener);
                }
                setTitleAndSwitch();
            }
        });
    }

    private void setTitleAndSwitch() {
        tv_title.setText(title);
        tv_tip.setText(text);
        switchView.setChecked(lastChecked);
    }

    public void setOnSwitchClickListener(SwitchView.OnSwitchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Works at any time because switchView is found in initView, but a call before the first
     * layout is overridden there by lastChecked.
     */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }
}

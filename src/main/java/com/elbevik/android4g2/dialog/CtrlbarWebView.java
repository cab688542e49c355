package com.elbevik.android4g2.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The older screens' web page: the newer app's CtrlbarWebView (its later form) with the control
 * bar below the page that these screens may hide (Back to the previous page, Reload), and a
 * listener that only takes the page title.
 */
public class CtrlbarWebView extends cn.zalvelio.www.ezonrunning.view.CtrlbarWebView {

    public interface OnTitleReviceListener {
        void onReviceTitle(String title);
    }

    private LinearLayout ctrlBar;

    public CtrlbarWebView(Context context) {
        super(context);
        addCtrlBar(context);
    }

    public CtrlbarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCtrlBar(context);
    }

    private void addCtrlBar(Context context) {
        setOrientation(VERTICAL);
        // The page gives the bar its height.
        getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        ctrlBar = new LinearLayout(context);
        ctrlBar.setGravity(Gravity.CENTER);
        ctrlBar.addView(barButton(context, "\u25C0", new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ctrlBar.addView(barButton(context, "\u21BB", new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(getCurrUrl());
            }
        }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(ctrlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView barButton(Context context, String label, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    public void setCtrlBarVisibility(int visibility) {
        ctrlBar.setVisibility(visibility);
    }

    public void setOnTitleReviceListener(final OnTitleReviceListener listener) {
        setOnTitleReviceListener(new OnWebViewActionListener() {
            @Override
            public void onReviceTitle(String title) {
                listener.onReviceTitle(title);
            }

            @Override
            public void canShowClose(boolean isShow) {
            }

            @Override
            public void exit() {
            }
        });
    }
}

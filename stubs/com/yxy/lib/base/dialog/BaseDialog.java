// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog without a title or frame whose content the subclass inflates (onInflateView) and wires
 * up (onInitView) when the dialog is first created, that is on the first show().
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    /** Whether the dialog has left the window (dismissed), so late work should not touch its views. */
    protected boolean isDestory;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View onInflateView(android.view.LayoutInflater inflater);

    protected abstract void onInitView(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = onInflateView(getLayoutInflater());
        setContentView(view);
        onInitView(view);
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isDestory = false;
    }

    @Override
    public void onDetachedFromWindow() {
        isDestory = true;
        super.onDetachedFromWindow();
    }

    /** Makes this dialog the click listener of each of the views with these ids. */
    protected void setClickable(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) v.setOnClickListener(this);
        }
    }

    /** Frees what the subclass holds while the dialog is open; subclasses call it when closing. */
    protected void recycleDialog() {
    }

    /** Spreads the dialog over the screen width, less the given dimension on each side. */
    protected void setHPadingContent(int dimenRes) {
        Window window = getWindow();
        if (window == null) return;
        int padding = getContext().getResources().getDimensionPixelSize(dimenRes);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

package com.elbevik.android4g2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: a subclass inflates its view and finds its parts in
 * onInflateView/onInitView, which run when the dialog is first shown, so setters called before
 * show() are applied there. Clicks of the views given to setClickable go to onClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract View onInflateView(LayoutInflater inflater);

    /** Finds the view's parts; a dialog that finds them while inflating needs none. */
    protected void onInitView(View view) {
    }

    /** Clicks of the views given to setClickable; a dialog with its own listeners needs none. */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = onInflateView(LayoutInflater.from(context));
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onInitView(view);
    }

    protected void setClickable(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /** Fills the screen's width at its bottom (call after show()). */
    protected void setFullContent() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}

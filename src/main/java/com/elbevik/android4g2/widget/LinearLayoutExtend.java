/*
 * LinearLayout that can be switched to swallow every touch for itself and its children, tinting
 * itself a faint white while it does.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutExtend extends LinearLayout {
    private int norColor = Color.TRANSPARENT;
    private int interceptColor = Color.argb(0x10,0xff,0xff,0xff);
    private boolean isInterceptEvent;

    public LinearLayoutExtend(Context context) {
        super(context);
    }

    public LinearLayoutExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void interceptEvent(boolean isInterceptEvent){
        this.isInterceptEvent = isInterceptEvent;
        this.setBackgroundColor(isInterceptEvent? interceptColor : norColor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event consumed, so no child receives it.
        if(isInterceptEvent){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Horizontal scroll view that, on every scroll change, tells a listener whether scrolling left and
 * right is still possible, judged from the scroll offset.
 */
package com.elbevik.android4g2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ThirdHorizontalScrollView extends HorizontalScrollView {

    private OnCanScrollListener mOnCanScrollListener;

    public ThirdHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThirdHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(mOnCanScrollListener != null){
            // At an offset of 0 or less, only scrolling right is possible. The right end is taken
            // as a third of the view's measured width minus 3 px, so for a 900 px wide view any
            // offset of 297 or more counts as the end. Between the two, both directions are
            // possible.
            if(l <= 0){
                //最左边
                mOnCanScrollListener.onLeftScroll(false);
                mOnCanScrollListener.onRightScroll(true);
            }else if(l>= getMeasuredWidth()/3 -3){
                //最右边
                mOnCanScrollListener.onLeftScroll(true);
                mOnCanScrollListener.onRightScroll(false);
            }else{
                mOnCanScrollListener.onLeftScroll(true);
                mOnCanScrollListener.onRightScroll(true);
            }
        }
    }

    public interface OnCanScrollListener{
        void onLeftScroll(boolean canLeft);
        void onRightScroll(boolean canRight);
    }

    public void setOnCanScrollListener(OnCanScrollListener l){
        mOnCanScrollListener = l;
    }
}

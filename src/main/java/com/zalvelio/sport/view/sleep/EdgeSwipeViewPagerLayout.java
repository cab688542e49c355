/*
 * Wraps a ViewPager2 and decides per drag whether moves go straight to the pager or through the
 * frame's default interception. A drag that began in a band edgeWidth pixels wide at the left or
 * right edge uses the default logic, and any other drag is never intercepted. Without a ViewPager2
 * as first child, every event uses the default logic.
 */
package com.zalvelio.sport.view.sleep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.yxy.lib.base.utils.EZLog;

public class EdgeSwipeViewPagerLayout extends FrameLayout {
    private float edgeWidth; // 边缘区域宽度
    /**
     * X of the last ACTION_DOWN, so moves are judged by where the drag started, not by the current
     * finger position.
     */
    private float lastDownX;
    private ViewPager2 viewPager;

    public EdgeSwipeViewPagerLayout(@NonNull Context context) {
        super(context);
        initEdgeWidth(context);
    }

    public EdgeSwipeViewPagerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initEdgeWidth(context);
    }

    private void initEdgeWidth(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0 this gives 180 px, so on a 1080 px wide view the right band starts at 900
        // px.
        edgeWidth = 60 * density; // 默认60dp
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewPager2) {
            viewPager = (ViewPager2) getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            EZLog.d("onInterceptTouchEvent viewPager2 == null");
            return super.onInterceptTouchEvent(ev);
        }else {
            EZLog.d("onInterceptTouchEvent viewPager2 != null");
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = ev.getX();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                boolean nearLeft = lastDownX < edgeWidth;
                boolean nearRight = lastDownX > getWidth() - edgeWidth;

                if (!nearLeft && !nearRight) {
                    // 非边缘区域不拦截，交给ViewPager2
                    return false;
                }
                break;
        }

        // 在边缘区域，正常处理
        return super.onInterceptTouchEvent(ev);
    }

    // 设置边缘宽度（dp）
    public void setEdgeWidth(float edgeWidthDp) {
        float density = getResources().getDisplayMetrics().density;
        // Takes effect from the next move event, since both edge bands are recomputed from this
        // field each time.
        this.edgeWidth = edgeWidthDp * density;
    }
}

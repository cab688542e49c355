// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any
// registry: wraps one scrolling child; pulling the child up once it is at its end and letting go
// past a threshold starts a load-more: the child stays lifted and the listener is called until
// finishLoadmore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int FINISH_DURATION = 250;

    private boolean enableLoadmore = true;
    private boolean loading;
    private OnLoadmoreListener loadmoreListener;
    private final int footerHeight = new DensityUtil().dip2px(60);
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(FINISH_DURATION).start();
        }
        return this;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullUp() {
        View content = getContent();
        return enableLoadmore && !loading && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop && canPullUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPullUp()) {
                    dragging = true;
                }
                if (dragging) {
                    float translation = content.getTranslationY() + (ev.getY() - lastY) / 2;
                    content.setTranslationY(Math.max(-footerHeight * 2, Math.min(0, translation)));
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && -content.getTranslationY() >= footerHeight && loadmoreListener != null) {
                        loading = true;
                        content.setTranslationY(-footerHeight);
                        loadmoreListener.onLoadmore(this);
                    } else {
                        content.animate().translationY(0).setDuration(FINISH_DURATION).start();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

package com.elbevik.android4g2.widget.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import com.elbevik.android4g2.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items are drawn one under the other, the one in the middle
 * is the current item. Dragging moves the items; on release the wheel settles on the nearest item
 * (after a fling, further on). The changing listeners hear every change of the current item, the
 * scrolling listeners hear when a drag starts and when the wheel has settled.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 250;
    private static final long FLING_WINDOW_MS = 100;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic;

    /** How far the items are moved from their resting place, in pixels; down is positive. */
    private float scrollOffset;
    private boolean isScrollingPerformed;
    private float lastTouchY;
    private long lastMoveTime;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            changeCurrentItem(Math.max(0, count - 1));
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item and tells the changing listeners; the scrolling listeners are not
     * told. The wheel moves there at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = wrap(index, count);
        }
        stopSettling();
        isScrollingPerformed = false;
        scrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void clearScrollingListener() {
        scrollingListeners.clear();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        index %= count;
        return index < 0 ? index + count : index;
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        if (old == index) {
            return;
        }
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemHeight() {
        return (int) (getTextSizePx() * 2);
    }

    private float getTextSizePx() {
        int sp = viewAdapter == null ? AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE : viewAdapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        int width = Math.max(getSuggestedMinimumWidth(), (int) (getTextSizePx() * 4));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(getTextSizePx());
        float baseline = -(textPaint.descent() + textPaint.ascent()) / 2f;
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    continue;
                }
                index = wrap(index, count);
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            textPaint.setColor(Color.BLACK);
            textPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
            canvas.drawText(text, 0, text.length(), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                lastTouchY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                lastMoveTime = event.getEventTime();
                if (dy != 0) {
                    startScrolling();
                    scrollBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // A finger that rested before lifting does not fling.
                boolean flung = event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getEventTime() - lastMoveTime <= FLING_WINDOW_MS;
                float velocity = flung ? velocityTracker.getYVelocity() : 0;
                velocityTracker.recycle();
                velocityTracker = null;
                if (isScrollingPerformed) {
                    settle(velocity);
                } else {
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        scrollOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the items by delta pixels, turning each whole item of movement into a new current item. */
    private void scrollBy(float delta) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        scrollOffset += delta;
        int shift = (int) (scrollOffset / itemHeight);
        int target = currentItem - shift;
        if (isCyclic) {
            target = wrap(target, count);
        } else if (target < 0) {
            shift = currentItem;
            target = 0;
        } else if (target >= count) {
            shift = currentItem - (count - 1);
            target = count - 1;
        }
        scrollOffset -= shift * itemHeight;
        if (!isCyclic) {
            // At the first or last item the wheel goes no further than half an item.
            if (target == 0 && scrollOffset > itemHeight / 2f) {
                scrollOffset = itemHeight / 2f;
            } else if (target == count - 1 && scrollOffset < -itemHeight / 2f) {
                scrollOffset = -itemHeight / 2f;
            }
        }
        changeCurrentItem(target);
        invalidate();
    }

    /** Runs the wheel on by the fling and then to the nearest item, and ends the scrolling. */
    private void settle(float velocity) {
        int itemHeight = getItemHeight();
        int flingItems = (int) (velocity / (itemHeight * 6));
        int restItems = Math.round((scrollOffset + flingItems * itemHeight) / itemHeight);
        float distance = restItems * itemHeight - scrollOffset;
        if (distance == 0) {
            finishScrolling();
            return;
        }
        final float[] done = {0};
        settleAnimator = ValueAnimator.ofFloat(0, distance);
        settleAnimator.setDuration(SETTLE_DURATION + Math.abs(flingItems) * 40L);
        settleAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            scrollBy(value - done[0]);
            done[0] = value;
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                if (!cancelled) {
                    finishScrolling();
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }
}

/*
 * Lets the user drag its content upward and, past 200 dp of drag, reports the gesture through
 * OnFilingListener. Every touch goes straight to onTouchEvent, which scrolls the layout by each
 * move's delta and fades it as the drag grows. On release it either calls the listener or animates
 * the scroll back to 0 over 200 ms. lastMotionEvent and moveY carry the drag state from one event
 * to the next.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.yxy.lib.base.utils.DeviceUtils;

public class FilingFrameLayout extends FrameLayout {
    private MotionEvent lastMotionEvent;
    private OnFilingListener mOnFilingListener;
    private float moveY;
    /**
     * Replaced in init by 200 dp converted to pixels.
     */
    private int dp200 = 400;

    public FilingFrameLayout(Context context) {
        super(context);
        init();
    }

    public FilingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dp200 = DeviceUtils.dip2px(getContext(), 200);
    }

    private void scrollUserObject(int from, int to) {
        ObjectAnimator anim = ObjectAnimator.ofInt(this, "ObjectAnimatorMove", from, to);
        // Alpha returns to fully opaque at once while the scroll animates back through
        // setObjectAnimatorMove.
        anim.setDuration(200).start();
        setAlpha(1f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Skips the normal dispatch, so child views receive no touch events and this layout takes
        // every gesture.
        return onTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveY = 0;
                lastMotionEvent = MotionEvent.obtain(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel past dp200 with a listener set calls onFiling; otherwise,
                // including with no listener, the content springs back.
                if (moveY > dp200 && mOnFilingListener != null) {
                    mOnFilingListener.onFiling();
                } else {
                    scrollUserObject(getScrollY(), 0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; the scroll is applied only while the
                // resulting scrollY stays above 0, so dragging down past the rest position does
                // nothing.
                float dY = lastMotionEvent.getY() - event.getY();
                if (getScrollY() + dY > 0) {
                    moveY += dY;
                    scrollBy(0, (int) dY);
                    // Alpha falls linearly with the drag: with dp200 at 400 px, a moveY of 100
                    // gives 0.75.
                    if (moveY > 0 && dp200 > 0) setAlpha(Math.min((dp200 - moveY) / dp200, 1.0f));
                }
                // A copy is kept because the framework may reuse the event object after dispatch.
                lastMotionEvent = MotionEvent.obtain(event);
                return true;
        }
        return true;
    }

    /**
     * Target of the "ObjectAnimatorMove" animation started in scrollUserObject.
     */
    public void setObjectAnimatorMove(int y) {
        scrollTo(0, y);
    }

    public void setOnFilingListener(OnFilingListener listener) {
        mOnFilingListener = listener;
    }


    public interface OnFilingListener {
        void onFiling();
    }
}

/*
 * Card view that changes its neumorphic shape type while a finger rests on it. A touch that stays
 * within 5 pixels of its down point for at least 100 ms switches to shape type 1 and stops the
 * parent from intercepting the gesture. Lifting or cancelling restores type 0, and every event
 * still goes on to the normal card dispatch afterwards.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import soup.neumorphism.NeumorphCardView
import kotlin.math.abs

class NeumorphCardViewCustom @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : NeumorphCardView(context, attrs, defStyleAttr, defStyleRes) {
    private var lastClickDown: Long = 0
    private var downEvent: MotionEvent? = null
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (null != event) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastClickDown = event.eventTime
                // A copy is kept because the framework may reuse the original event object after
                // dispatch.
                downEvent = MotionEvent.obtain(event)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (null != downEvent) {
                    if (event.eventTime - lastClickDown >= 100) {
                        val deltaX = downEvent!!.x - event.x
                        val deltaY = downEvent!!.y - event.y
                        // Example: a down at (40, 40) and a move at (43, 38) 120 ms later give
                        // deltas -3 and 2, both under 5, so the pressed look is applied.
                        if (abs(deltaX) < 5 && abs(deltaY) < 5) {
                            setShapeType(1)
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                setShapeType(0)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private var statusEnable = false
    private var hasSetStatusClick = false
    fun enableClickStatus(enable: Boolean) {
        if (statusEnable == enable) {
            if (hasSetStatusClick) {
                return
            }
        }
        hasSetStatusClick = true
        statusEnable = enable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        enableClickStatus(statusEnable)
    }

    override fun onDetachedFromWindow() {
        enableClickStatus(false)
        super.onDetachedFromWindow()
    }

}

/*
 * Extends a JavaScript-bridge WebView so it can act as a nested-scrolling child and report its own
 * vertical scrolling to an optional listener. Every NestedScrollingChild method is forwarded to a
 * NestedScrollingChildHelper created in init(). Each onScrollChanged call marks the view as
 * dragging and posts the scroll delta through mHandler. It also restarts a 100 ms timer whose
 * message returns the state to idle, so idle is reported once scrolling pauses for that long.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import com.gzsll.jsbridge.WVJBWebView

class NestedWebView : WVJBWebView, NestedScrollingChild {
    // Passes scroll offsets and scroll state changes to the listener on the main thread
    private val mHandler = object : Handler(context.mainLooper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // For message 0, arg1 carries the new top offset and arg2 the change since the
                // previous callback, while the horizontal change is always reported as 0.
                0 -> onWebViewScrollListener?.onScrolled(this@NestedWebView, 0, msg.arg2, msg.arg1)
                1 -> onWebViewScrollListener?.onScrollStateChanged(this@NestedWebView, SCROLL_STATE_DRAGGING)
                2 -> {
                    // Resetting state here lets the next onScrollChanged send a fresh dragging
                    // notification.
                    state = SCROLL_STATE_IDLE
                    onWebViewScrollListener?.onScrollStateChanged(this@NestedWebView, SCROLL_STATE_IDLE)
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        // -1 means there is no baseline yet, so the first scroll after construction records a
        // position without reporting a delta.
        lastTop = -1
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        lastTop = -1
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        lastTop = -1
        init()
    }

    private var mChildHelper: NestedScrollingChildHelper? = null
    private fun init() {
        // The helper must exist before the next line, because assigning isNestedScrollingEnabled
        // goes through the overridden setter that dereferences mChildHelper.
        mChildHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return mChildHelper!!.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mChildHelper!!.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return mChildHelper!!.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return mChildHelper!!.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return mChildHelper!!.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return mChildHelper!!.isNestedScrollingEnabled
    }

    override fun onDetachedFromWindow() {
        // Drops pending scroll and idle messages so the listener is not called after the view
        // leaves the window.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the first scroll of a burst sends the dragging message, because later ones find
        // state already DRAGGING.
        if (state != SCROLL_STATE_DRAGGING) {
            state = SCROLL_STATE_DRAGGING
            mHandler.sendEmptyMessage(1)
        }
        lastTop = if (lastTop == -1) {
            t
        } else {
            // Example: oldt 200 and t 260 post arg1 260 and arg2 60, giving onScrolled(dx 0, dy
            // 60, curry 260); the delta comes from oldt, not from lastTop.
            mHandler.obtainMessage(0, t, t - oldt).sendToTarget()
            t
        }
        mHandler.removeMessages(2)
        // Removing and re-posting message 2 on every scroll debounces the idle report.
        mHandler.sendEmptyMessageDelayed(2, 100L)
    }

    var onWebViewScrollListener: OnScrollListener? = null
    private var lastTop = 0
    private var state = SCROLL_STATE_IDLE
    fun resetScroll() {
        lastTop = -1
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mChildHelper!!.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return mChildHelper!!.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        mChildHelper!!.stopNestedScroll()
    }

    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
    }

    interface OnScrollListener {
        fun onScrolled(nestedWebView: NestedWebView, dx: Int, dy: Int, curry: Int) {}
        fun onScrollStateChanged(nestedWebView: NestedWebView, newState: Int) {}
    }
}

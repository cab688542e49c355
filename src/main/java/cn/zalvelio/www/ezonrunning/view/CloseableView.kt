/*
 * Collapses and expands this LinearLayout's own height with a 400 ms animation. closeView and
 * showView first compute startHeight once, then animate the "ObjectAnimatorHeightProgresss"
 * property, which ObjectAnimator resolves by reflection to setObjectAnimatorHeightProgresss. That
 * setter scales the layout height and alpha together. Only one animation runs at a time, because a
 * non-null animator blocks new starts until onAnimationEnd clears it.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import kotlin.math.max

open class CloseableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fully expanded height. Zero means not yet computed; once set, it is reused by every later
     * show and close.
     */
    protected var startHeight: Int = 0

    /**
     * Non-null only while an animation runs.
     */
    private var animator: ObjectAnimator? = null

    // 收展动画
    private fun startHideAnimation(removeFromParent: Boolean = true) {
        // A request made while the other animation runs is dropped, not queued.
        if (animator != null)
            return

        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorHeightProgresss", 1f, 0f)
        animator?.apply {
            duration = 400
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    animator?.removeAllListeners()
                    animator = null
                    // When not removed, the view is set to GONE, so a later showView can expand it
                    // again.
                    if (removeFromParent) {
                        if (parent != null)
                            (parent as ViewGroup).removeView(this@CloseableView)
                    } else {
                        visibility = View.GONE
                    }
                }
            })
            start()
        }

    }

    private fun startShowAnimation() {
        if (animator != null)
            return

        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorHeightProgresss", 0f, 1f)
        animator?.run {
            duration = 400
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // A closed view is GONE, so it must be made visible before it can grow.
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    animator?.removeAllListeners()
                    animator = null
                    // Pins the final height to exactly startHeight, whatever value the animator
                    // last applied.
                    setObjectAnimatorHeightProgresss(1f)

                    showAnimEnd()
                }
            })
            start()
        }

    }

    // 关闭当前View
    fun closeView(removeFromParent: Boolean = false) {
        // Closing an already hidden view does nothing, so repeated calls are harmless.
        if (visibility != View.VISIBLE)
            return

        if (startHeight == 0) {
            if (childCount <= 0)
                return
            // This is the tallest child plus vertical padding; for example, children of 40 and 60
            // with 8 padding top and bottom give 76. Children are measured with the specs saved in
            // onMeasure.
            startHeight = (0 until childCount).map { i ->
                measureChild(getChildAt(i), parentWidthMeasureSpec, parentHeightMeasureSpec)
                getChildAt(i).measuredHeight
            }.max()!! + paddingTop + paddingBottom
        }
        startHideAnimation(removeFromParent)
    }

    fun isShow() = visibility == View.VISIBLE

    /**
     * These are the specs from onMeasure, kept once both are non-zero and reused for measuring
     * children.
     */
    private var parentWidthMeasureSpec = 0
    private var parentHeightMeasureSpec = 0
    // 展开当前View
    fun showView() {
        if (startHeight == 0) {
            if (childCount <= 0)
                return
            startHeight =(0 until childCount).map { i ->
                measureChild(getChildAt(i), parentWidthMeasureSpec, parentHeightMeasureSpec)
                getChildAt(i).measuredHeight
            }.max()!! + paddingTop + paddingBottom
        }

        // Animates unless the view is already visible at full height; a visible but partly sized
        // view still animates up from zero.
        if (!(visibility == View.VISIBLE && measuredHeight == startHeight)) {
            // 重新设置高度
            startShowAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Both specs are overwritten while either one is zero, so the first non-zero pair is the
        // one kept.
        if (parentWidthMeasureSpec == 0 || parentHeightMeasureSpec == 0) {
            parentWidthMeasureSpec = widthMeasureSpec
            parentHeightMeasureSpec = heightMeasureSpec
        }
    }


    protected open fun showAnimEnd() {}

    fun setObjectAnimatorHeightProgresss(progress: Float) {
        // Alpha stays 0 for the first half: progress 0.75 gives 0.5, and anything at or below 0.5
        // gives 0.
        alpha = max(0f, (progress - 0.5f) * 2)

        val param = layoutParams
        // For example, startHeight 76 at progress 0.5 gives a height of 38.
        param.height = (startHeight * progress).toInt()
        // Reassigning layoutParams triggers a new layout pass with the new height.
        layoutParams = param
    }
}

/*
 * Draws a spinning fan of 24 thin translucent wedges centred slightly above the view's middle, as
 * an animated background. An infinite linear ObjectAnimator drives mProgress from 0 to 1 through
 * setObjectAnimatorProgress, and each frame onDraw turns that value into a whole-canvas rotation.
 * pauseAnim, resumeAnim and detaching from the window all cancel or restart that single animator.
 * resumeAnim starts it only when none is held.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import cn.zalvelio.www.ezonrunning.common.R

class ScatterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null
    private var mProgress = 0f

    private val rectF = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The circle's centre is raised by half of dp100, so the rays fan out from above the view's
     * middle.
     */
    private val offset = resources.getDimensionPixelSize(R.dimen.dp100) / 2

    init {
        paint.isAntiAlias = true
        paint.color = resources.getColor(R.color.scatter_bg_line)
        // Paint alpha runs from 0 to 255, so 51 draws the lines at about one fifth opacity.
        paint.alpha = 51
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        // The radius equals the larger side, so the circle reaches past every corner. For example,
        // a 1080 by 1920 view gets a radius of 1920.
        val radius = Math.max(measuredWidth, measuredHeight)/2f*2f
        rectF.left = measuredWidth / 2f - radius
        rectF.right = measuredWidth / 2f + radius
        rectF.top = measuredHeight / 2f - radius - offset
        rectF.bottom = measuredHeight / 2f + radius - offset
        val space = 15f //间距
        // mProgress 0.5 turns the whole fan by 180 degrees, and a full run from 0 to 1 is one
        // complete turn.
        canvas.rotate(mProgress * 360, rectF.centerX(), rectF.centerY())
        var i = 0
        // There are 24 wedges, each 8 degrees wide and spaced 15 degrees apart, and 24 × 15 = 360,
        // so the fan spans exactly one circle.
        while (i < 24) {
            val angle = 8f  //角度
            canvas.drawArc(rectF, 0f, angle, true, paint)
            canvas.rotate(space, rectF.centerX(), rectF.centerY())
            i++
        }
    }

    fun pauseAnim() {
        animator?.cancel()
        animator = null
    }

    fun resumeAnim() {
        if (animator == null) {
            startAnim()
        }
    }

    // 由 ObjectAnimator 按属性名 "ObjectAnimatorProgress" 反射调用
    fun setObjectAnimatorProgress(progress: Float) {
        this.mProgress = progress
        postInvalidate()
    }

    fun startAnim() {
        // The property name maps to setObjectAnimatorProgress. Each call replaces the field
        // without cancelling an earlier animator, which is why resumeAnim checks for null first.
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorProgress", 0f, 1f)
        animator?.apply {
            // One turn takes 15 seconds at a constant speed, and RESTART jumps from 1 back to 0,
            // which is the same angle, so the spin looks seamless.
            duration = 15000L
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }
}

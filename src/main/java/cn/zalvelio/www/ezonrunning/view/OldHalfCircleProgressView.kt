/*
 * Draws a half-circle progress gauge: a background arc over the top half of a circle, a foreground
 * arc covering progress percent of it, and two centred text lines. onMeasure must build the arc
 * rectangle before onDraw draws anything. setNewProgress stores the texts and animates progress
 * through an ObjectAnimator, which calls setObjectAnimatorProgress by property name on each frame
 * to update progress and request a redraw.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.utils.TypeFaceUtils
import kotlin.math.abs

class OldHalfCircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var progress = 0 // 默认进度
    private lateinit var rect: RectF
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 需要设置
    private var lineWidth = 10f // 进度条线宽
    private var dpOffset = 10f
    private var mValueSize = 40f
    private var mTextSize = 40f
    private var bgArcColor = Color.LTGRAY // 整个圆弧的背景颜色
    private var fgArcColor = Color.GREEN // 圆弧进度的颜色
    private var textColor = Color.GREEN
    private var valueColor = Color.GREEN
    private var animator: ObjectAnimator? = null

    /**
     * Replaces the placeholder defaults above with dimension and colour resources and makes the
     * arc paint a round-capped stroke.
     */
    private fun init() {
        lineWidth = resources.getDimensionPixelSize(R.dimen.dp12).toFloat()
        dpOffset = resources.getDimensionPixelSize(R.dimen.dp1).toFloat()
        mValueSize = resources.getDimensionPixelSize(R.dimen.dp18).toFloat()
        mTextSize = resources.getDimensionPixelSize(R.dimen.dp15).toFloat()
        bgArcColor = ContextCompat.getColor(context, R.color.white_half)
        fgArcColor = resources.getColor(R.color.green_sport)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = lineWidth
        paint.style = Paint.Style.STROKE
        textColor = ContextCompat.getColor(context, R.color.white_80)
        valueColor = ContextCompat.getColor(context, R.color.white)
        textPaint.color = valueColor
        textPaint.textSize = mValueSize
        text = ""
        value = ""
    }

    private var text = ""

    private var value = ""

    override fun onDetachedFromWindow() {
        animator?.let {
            it.cancel()
            animator = null
        }
        super.onDetachedFromWindow()
    }

    init {
        init()
    }

    private var isMeasure = false
    override fun onDraw(canvas: Canvas?) {
        if (!isMeasure || canvas == null) {
            return
        }
        // 画背景圆弧
        paint.color = bgArcColor
        canvas.drawArc(rect, -180f, 180f, false, paint)
        // 画百分比圆弧
        paint.color = fgArcColor
        // The sweep maps 0–100 onto 0–180 degrees from the left end, so progress 50 sweeps 90
        // degrees and ends at the top.
        canvas.drawArc(rect, -180f, (progress * 180f / 100f), false, paint)
        textPaint.textSize = mValueSize
        textPaint.color = valueColor
        textPaint.isFakeBoldText = true
        val tvTargetWidth = textPaint.measureText(value)
        // The bold value line has its baseline one font height plus dpOffset below the vertical
        // centre, under the text line drawn next at the centre.
        canvas.drawText(
            value,
            (measuredWidth - tvTargetWidth) / 2f,
            measuredHeight / 2f + dpOffset + TypeFaceUtils.getFontHeight(textPaint),
            textPaint
        )
        textPaint.textSize = mTextSize
        textPaint.color = textColor
        textPaint.isFakeBoldText = false
        val tvWidth = textPaint.measureText(text)
        canvas.drawText(text, (measuredWidth - tvWidth) / 2f, measuredHeight / 2f, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Until a non-zero size is measured, isMeasure stays false and rect stays uninitialised,
        // so onDraw returns early.
        if (measuredHeight == 0 || measuredWidth == 0) return
        isMeasure = true
        // With r as measuredHeight minus vertical padding minus lineWidth, the rectangle spans 2r
        // each way, centred horizontally. A 300 by 100 view without padding and with a 10 px line
        // gives r 90 and rect (60, 5, 240, 185), which puts the circle's centre half a stroke
        // above the bottom.
        val top = paddingTop + lineWidth / 2
        val bottom = measuredHeight - paddingBottom + (measuredHeight - paddingTop - paddingBottom - lineWidth) - lineWidth / 2
        rect = RectF(
            (measuredWidth / 2 - (measuredHeight - paddingTop - paddingBottom - lineWidth)),
            top,
            (measuredWidth / 2 + (measuredHeight - paddingTop - paddingBottom - lineWidth)),
            bottom
        )
    }

    fun setNewProgress(theNewProgress: Int, text: String, value: String) {
        this.text = text
        this.value = value
        val newProgress: Int = Math.min(100, theNewProgress)
        // With an unchanged target, only the new texts need a redraw.
        if (progress == newProgress) {
            postInvalidate()
            return
        }
        if (animator != null) {
            animator!!.cancel()
        }
        // The property name resolves to setObjectAnimatorProgress, and starting from the current
        // progress lets a cancelled animation resume from what was last drawn.
        animator = ObjectAnimator.ofInt(this, "ObjectAnimatorProgress", *intArrayOf(progress, newProgress))
        // Duration is 10 ms per point with a 100 ms floor: going from 20 to 70 takes 500 ms, and
        // going from 40 to 45 takes 100 ms.
        animator!!.duration = 10 * abs(newProgress - progress).toLong()
        animator?.run {
            animator?.duration = Math.max(this.duration, 100)
            animator?.start()
        }
    }

    fun setObjectAnimatorProgress(theNewProgress: Int) {
        val newProgress: Int = Math.min(100, theNewProgress)
        if (progress == newProgress) {
            return
        }
        progress = newProgress
        postInvalidate()
    }

    fun setProgressColor(fgColor: Int, bgColor: Int = -1) {
        fgArcColor = fgColor
        // Passing -1 keeps the current background colour, and no redraw is requested here.
        if (bgColor != -1) {
            bgArcColor = bgColor
        }
    }
}

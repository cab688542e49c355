/*
 * Draws a training-effect ring split into an anaerobic arc and an aerobic arc. The anaerobic share
 * is a fraction of the circle set by updateAnaeProgress, which uses postInvalidate and so can be
 * called off the main thread. onMeasure fits a centred square for the ring, and onDraw paints the
 * two arcs from it.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cn.zalvelio.www.ezonrunning.common.R

/**
 * 训练效果
 */
class SportEffectProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var rectF = RectF(0f, 0f, 0f, 0f)
    private var lineWidth = resources.getDimensionPixelSize(R.dimen.dp4).toFloat()
    private var offSet = resources.getDimensionPixelSize(R.dimen.dp2).toFloat()
    private val bgCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val anaeColor = resources.getColor(R.color.color_anaerobic)
    private val aeColor = resources.getColor(R.color.color_aerobic)
    private var anaeProgress = 0.1f
    init {
        bgCirclePaint.strokeWidth = lineWidth
        bgCirclePaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A share of zero draws a single full aerobic ring with no gaps.
        if (anaeProgress == 0f) {
            bgCirclePaint.color = aeColor
            canvas.drawArc(rectF, -45f, 360f, false, bgCirclePaint)
        } else {
            bgCirclePaint.color = anaeColor
            var sweepAngle = anaeProgress * 360f
            canvas.drawArc(rectF, -45f, sweepAngle, false, bgCirclePaint)
            bgCirclePaint.color = aeColor
            sweepAngle = (1 - anaeProgress) * 360f
            val offSetAngle = 5f
            // The aerobic arc starts 5 degrees past the anaerobic end and is 10 degrees shorter,
            // leaving two 5-degree gaps: a share of 0.25 draws anaerobic from -45 to 45 and
            // aerobic from 50 to 310. Near a share of 1 the sweep would go negative and is held at
            // 0.
            val startAngle = (-45f + 360 * anaeProgress + offSetAngle)
            sweepAngle = (sweepAngle - offSetAngle * 2).coerceAtLeast(0f)
            canvas.drawArc(rectF, startAngle, sweepAngle, false, bgCirclePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The stroke is centred on the rect edge. A 100x80 view with an 8 px stroke and a 4 px
        // offSet gets a 64 px square at left 18, top 8.
        val size = Math.min(measuredHeight, measuredWidth) - lineWidth - offSet * 2
        rectF.left = (measuredWidth - size) / 2
        rectF.top = (measuredHeight - size) / 2
        rectF.right = rectF.left + size
        rectF.bottom = rectF.top + size
    }

    fun updateAnaeProgress(progress: Float) {
        anaeProgress = progress
        postInvalidate()
    }
}

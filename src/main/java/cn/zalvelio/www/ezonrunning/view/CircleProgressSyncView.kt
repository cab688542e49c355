/*
 * Draws a ring progress indicator: a full background circle, then an arc covering progress percent
 * of 360 degrees, both starting at startAngle. onMeasure fits a square ring rect centred in the
 * view. When needShader is set, onMeasure also gives the arc paint a top-to-bottom gradient.
 * updateProgress stores the value and schedules a redraw, and onDraw reads both the rect and
 * progress.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R

import com.yxy.lib.base.utils.ResourceUtil

/**
 * ================================================
 *
 * 外层圆环进度View.
 *
 * ================================================
 */
class CircleProgressSyncView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var rectF = RectF()
    private val bgCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val froCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Stroke width for both paints, and also the inset subtracted from each side of the ring
     * diameter in onMeasure.
     */
    private var lineWidth = resources.getDimensionPixelSize(R.dimen.dp3).toFloat()
    /**
     * Read as a percentage in onDraw, so 100 sweeps the full circle; the value is not clamped.
     */
    private var progress = 0

    /**
     * While true, every onMeasure installs a new gradient shader, which replaces any solid colour
     * set earlier through progressColor.
     */
    var needShader:Boolean = true





    var bgColor = ThemeColorUtils.getAttrColor(this, R.attr.ezon_bg_system_gray)
        set(value) {
            field = value
            bgCirclePaint.color = field
        }

    var progressColor = ThemeColorUtils.getAttrColor(this, R.attr.ezon_sport_btn_top)
        set(value) {
            field = value
            // The shader is cleared so the solid colour shows, because a paint's shader takes
            // precedence over its colour.
            froCirclePaint.shader = null
            froCirclePaint.color = field
        }

    /**
     * 为圆形的起始角度
     *
     */
    var startAngle:Int = -90

    private var colorStart = 0
    private var colorEnd = 0

    init {
        // Both gradient ends read the same attribute.
        colorStart = ResourceUtil.getColorFromAttr(context, R.attr.ezon_sport_btn_top)
        colorEnd = ResourceUtil.getColorFromAttr(context, R.attr.ezon_sport_btn_top)
        bgCirclePaint.style = Paint.Style.STROKE
        bgCirclePaint.strokeWidth = lineWidth
        bgCirclePaint.color = bgColor
        froCirclePaint.style = Paint.Style.STROKE
        froCirclePaint.strokeWidth = lineWidth
        // Only the foreground arc gets round caps; the background ring is a closed circle.
        froCirclePaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // At zero or negative progress even the background ring is skipped, so the view draws
        // nothing.
        if (progress > 0) {
            if (canvas != null) {
                canvas.drawArc(rectF, startAngle.toFloat(), 360f, false, bgCirclePaint)
                // For example, progress 25 gives a 90 degree sweep, which runs clockwise from the
                // default -90 (top) to the right-hand side.
                canvas.drawArc(rectF, startAngle.toFloat(),  360f * progress / 100, false, froCirclePaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val minSize = Math.min(measuredHeight, measuredWidth)
        // For example, a 100x80 view with lineWidth 6 gives diameter 68, left 16 and top 6.
        val diameter = minSize.toFloat() - lineWidth * 2
        rectF.apply {
            left = (measuredWidth - diameter) / 2
            top = (measuredHeight - diameter) / 2
            right = left + diameter
            bottom = top + diameter
            if(needShader){
                // The gradient runs vertically through the ring's centre line and is rebuilt on
                // every measure from the current rect.
                froCirclePaint.shader = LinearGradient(
                    centerX(),
                    top,
                    centerX(),
                    bottom,
                    colorStart,
                    colorEnd,
                    Shader.TileMode.CLAMP
                )
            }
        }

        // Redraws so the new rect and shader take effect.
        postInvalidate()

    }


    fun updateProgress(progress: Int) {
        this.progress = progress
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate()
    }
}

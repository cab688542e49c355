package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.zalvelio.www.ezonrunning.common.R

/**
 * The ring behind one day of a month calendar: a grey track with the day's goal progress (0 to 1)
 * drawn over it; the selected day gets a filled disc.
 */
class DayProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0x33888888
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.color_main)
    }
    private val selectPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x331E88E5
    }
    private val rect = RectF()
    private var progress = 0f
    private var selected = false

    fun updateDayDataProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    fun updateSelectDay(select: Boolean, init: Boolean = false) {
        selected = select
        if (!init) {
            alpha = 0f
            animate().alpha(1f).setDuration(200).start()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width.coerceAtMost(height) / 12f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        val size = width.coerceAtMost(height) - stroke * 2
        val left = (width - size) / 2f
        val top = (height - size) / 2f
        rect.set(left, top, left + size, top + size)
        if (selected) {
            canvas.drawOval(rect, selectPaint)
        }
        canvas.drawOval(rect, trackPaint)
        if (progress > 0f) {
            canvas.drawArc(rect, -90f, 360f * progress, false, progressPaint)
        }
    }
}

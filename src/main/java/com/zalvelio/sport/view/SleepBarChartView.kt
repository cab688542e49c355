/*
 * Draws sleep stages as colored bars on a horizontal time axis with five time labels beneath, and
 * on long press shows a vertical indicator and a popup for the stage under the finger. Assigning
 * segments recomputes minTime, maxTime and timeSpan. pixelsPerMillis is derived from those and the
 * padded width in both the segments setter and onSizeChanged, so data and layout may arrive in
 * either order. onDraw maps a time to x as paddingLeft + (time − minTime) × pixelsPerMillis, and
 * xToTime inverts that mapping. The gesture detector and onTouchEvent share longPressing and
 * touchX: a long press turns the indicator on, moves update it, and up or cancel clears it.
 */
package com.zalvelio.sport.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SleepBarChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** 睡眠阶段类型 */
    enum class State { DEEP, LIGHT, AWAKE, REM }

    /** 单个睡眠阶段数据 */
    data class Segment(val start: Long, val end: Long, val state: State)

    // 状态对应颜色
    private val stateColors = mapOf(
        State.DEEP to Color.parseColor("#2E7D32"),
        State.LIGHT to Color.parseColor("#1976D2"),
        State.AWAKE to Color.parseColor("#C62828"),
        State.REM to Color.parseColor("#F9A825")
    )

    /**
     * Its color is reassigned for every segment inside onDraw, so one paint serves all four
     * states.
     */
    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = 2f
    }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = 3f
    }
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 32f
        color = Color.DKGRAY
    }
    private val popupPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        setShadowLayer(8f, 0f, 2f, 0x55000000)
    }
    private val popupTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 30f
        color = Color.BLACK
    }
    /**
     * Uses the default locale and is shared by the axis labels and the popup text.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            longPressing = true
            touchX = e.x
            invalidate()
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // A drag only moves the indicator once a long press has started; a plain scroll is
            // ignored.
            if (longPressing) {
                touchX = e2.x
                invalidate()
            }
            return true
        }
    })

    /** 可以直接赋值的睡眠分段数据 */
    var segments: List<Segment> = emptyList()
        set(value) {
            // The field must be set before computeTimeRange, which reads segments.
            field = value
            computeTimeRange()
            // 已完成布局时按新的时间范围重新计算比例
            if (width > 0 && timeSpan > 0) {
                pixelsPerMillis = (width - paddingLeft - paddingRight).toDouble() / timeSpan
            }
            invalidate()
        }

    private var minTime = 0L
    private var maxTime = 0L
    private var timeSpan = 1L
    private var pixelsPerMillis = 0.0

    private var touchX = 0f
    private var longPressing = false

    private fun computeTimeRange() {
        // An empty list keeps the previous range; onDraw returns early for an empty list anyway.
        if (segments.isEmpty()) return
        minTime = segments.minOf { it.start }
        maxTime = segments.maxOf { it.end }
        // Segments 23:00–01:00 and 01:00–07:00 give minTime 23:00, maxTime 07:00 and timeSpan 8
        // hours.
        timeSpan = maxTime - minTime
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (segments.isEmpty()) return

        val barHeight = 200f
        // The bar bottom sits 80px above the bottom padding, leaving room for the labels drawn at
        // bottom + 40.
        val top = height - paddingBottom - 80f - barHeight
        val bottom = top + barHeight
        val leftPad = paddingLeft.toFloat()

        // 画坐标轴参考线
        canvas.drawLine(leftPad, bottom, width - paddingRight.toFloat(), bottom, gridPaint)

        // 画睡眠阶段矩形
        for (s in segments) {
            // With a usable width of 1000px and an 8 hour span, a segment starting 2 hours after
            // minTime begins at x = leftPad + 250.
            val startX = leftPad + ((s.start - minTime) * pixelsPerMillis).toFloat()
            val endX = leftPad + ((s.end - minTime) * pixelsPerMillis).toFloat()
            segmentPaint.color = stateColors[s.state] ?: Color.GRAY
            canvas.drawRect(startX, top, endX, bottom, segmentPaint)
        }

        // 绘制时间刻度
        drawTimeLabels(canvas, bottom + 40f)

        if (longPressing) {
            // Clamping keeps the indicator inside the padded area when the finger moves past
            // either edge.
            val x = touchX.coerceIn(leftPad, (width - paddingRight).toFloat())
            canvas.drawLine(x, top - 20f, x, bottom + 20f, indicatorPaint)

            val time = xToTime(x)
            val info = findSegmentAt(time)
            // The two lines, stage name and its start–end range, are split on the newline by
            // drawPopup; with no matching segment only the time is shown.
            val content = if (info != null) {
                "${stateLabel(info.state)}\n${timeFormat.format(Date(info.start))} - ${timeFormat.format(Date(info.end))}"
            } else {
                timeFormat.format(Date(time))
            }
            val popupY = top - 120f
            drawPopup(canvas, x, popupY, content)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (timeSpan > 0) {
            val usable = w - paddingLeft - paddingRight
            pixelsPerMillis = usable.toDouble() / timeSpan
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        if (longPressing && event.action == MotionEvent.ACTION_MOVE) {
            touchX = event.x
            invalidate()
        }
        // Ending the gesture clears the long-press state and redraws so the indicator and popup
        // disappear.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            if (longPressing) {
                longPressing = false
                invalidate()
            }
        }
        // Returning true keeps this view receiving the rest of the gesture's events.
        return true
    }

    private fun drawTimeLabels(canvas: Canvas, y: Float) {
        // Integer division: an 8 hour span gives a 2 hour step and labels at 0, 2, 4, 6 and 8
        // hours, each centered on its x.
        val step = timeSpan / 4
        for (i in 0..4) {
            val t = minTime + step * i
            val x = paddingLeft + ((t - minTime) * pixelsPerMillis).toFloat()
            val label = timeFormat.format(Date(t))
            canvas.drawText(label, x - labelPaint.measureText(label) / 2, y, labelPaint)
        }
    }

    private fun drawPopup(canvas: Canvas, centerX: Float, topY: Float, text: String) {
        val lines = text.split("\n")
        // The widest line sets the popup width; height grows by one text size per line.
        var maxW = popupTextPaint.measureText(lines.first())
        for (ln in lines.drop(1)) {
            maxW = maxOf(maxW, popupTextPaint.measureText(ln))
        }
        val padding = 12f
        val w = maxW + padding * 2
        val h = popupTextPaint.textSize * lines.size + padding * 2
        // Shifts the popup horizontally so it stays within the view's padding near the edges.
        val left = (centerX - w / 2).coerceIn(paddingLeft.toFloat(), width - w - paddingRight)
        val rect = RectF(left, topY, left + w, topY + h)
        canvas.drawRoundRect(rect, 8f, 8f, popupPaint)
        canvas.drawRoundRect(rect, 8f, 8f, gridPaint)
        // The first baseline sits one text size below the inner padding, and each later line moves
        // down by one text size.
        var y = topY + padding + popupTextPaint.textSize
        for (ln in lines) {
            canvas.drawText(ln, left + padding, y, popupTextPaint)
            y += popupTextPaint.textSize
        }
    }

    /**
     * Intervals are half-open, so a time equal to a segment's end matches the next segment, and
     * maxTime itself matches none.
     */
    private fun findSegmentAt(t: Long): Segment? = segments.find { t >= it.start && t < it.end }

    private fun stateLabel(state: State): String = when (state) {
        State.DEEP -> "深睡"
        State.LIGHT -> "浅睡"
        State.AWAKE -> "清醒"
        State.REM -> "眼动"
    }

    /**
     * Inverse of the x mapping in onDraw, clamped to the data's time range.
     */
    private fun xToTime(x: Float): Long {
        val t = (minTime + (x - paddingLeft) / pixelsPerMillis).toLong()
        return t.coerceIn(minTime, maxTime)
    }
}

/*
 * Draws a horizontal line of evenly spaced points, each with a label under it, plus a selection
 * marker that can be dragged along the line. setDataPointSize supplies the points. A point without
 * data is drawn smaller and greyed, and the finger can only select a point that has data. The
 * marker's x position, currX, is moved either directly while dragging or through the
 * ObjectAnimatorNewX animation, which calls setObjectAnimatorNewX. When the finger lifts, the
 * selection snaps to a nearby point with data, and OnPointClickListener receives the chosen index.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.view.dataset.IndicatorData
import com.yxy.lib.base.utils.DeviceUtils
import com.yxy.lib.base.utils.TypeFaceUtils

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val grayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var clicker: OnPointClickListener? = null
    private val defaultRadius: Float
    /**
     * Equals defaultRadius unless the slots are narrow; onDraw recomputes it on every draw.
     */
    private var drawRadius: Float
    private val scrollWidth: Int
    private val textSize: Float
    private var drawHeight: Int = 0
    private var drawWidth: Int = 0
    /**
     * x of the selection marker's centre; it follows the finger or the animation, not just slot
     * centres.
     */
    private var currX = 0f
    private var selectColor: Int = 0
    /**
     * True when at least one item has data; without it, touches are not consumed.
     */
    private var haveData = false
    private var normalColor: Int = 0
    private var textColor = 0
    private var lineColor = 0
    private var pointSize = 0
    private var animator: ValueAnimator? = null
    /**
     * -1 means nothing is selected.
     */
    private var selectPosition = 0
    private val data = ArrayList<IndicatorData>()

    override fun onDraw(canvas: Canvas?) {
        if (drawWidth == 0) return
        canvas?.apply {
            // The line and circles sit one default radius above the vertical centre, leaving room
            // for the labels below.
            val startY = paddingTop + (drawHeight / 2) - defaultRadius
            val startX = paddingLeft.toFloat()
            grayPaint.color = lineColor
            drawLine(startX, startY, (paddingLeft + drawWidth).toFloat(), startY, grayPaint)
            if (pointSize > 0) {
                // Each point owns an equal slot and is drawn at the slot's centre: drawWidth 300
                // with 5 points gives 60 px slots and centres at 30, 90, 150, 210 and 270.
                val perWidth = drawWidth / pointSize.toFloat()
                var radius = defaultRadius
                // A slot narrower than four radii shrinks the circle to a third of the slot and
                // the label to 3/5 size, so neighbours do not overlap.
                if (perWidth < defaultRadius * 4) {
                    textPaint.textSize = textSize * 3 / 5
                    radius = perWidth / 3f
                } else {
                    textPaint.textSize = textSize
                }
                drawRadius = radius
                grayPaint.color = normalColor
                textPaint.color = normalColor
                for (i in 0 until
                        data.size) {
                    grayPaint.color = if (data[i].haveData) normalColor else lineColor
                    val x = startX + perWidth * i + perWidth / 2f
                    drawCircle(x, startY, if (data[i].haveData) drawRadius else drawRadius / 2f, grayPaint)
                    textPaint.color = if (data[i].haveData) normalColor else textColor
                    // The label baseline sits one font height plus one circle diameter below the
                    // line.
                    drawText(data[i].text, x - textPaint.measureText(data[i].text) / 2f, startY + TypeFaceUtils.getFontHeight(textPaint) + (drawRadius * 2f), textPaint)
                }
                if (selectPosition != -1 && selectPosition < data.size) {
                    grayPaint.color = selectColor
                    textPaint.color = selectColor
                    // The marker is drawn at currX rather than at the slot centre, and its size
                    // follows the selected point's data state.
                    drawCircle(currX, startY, if (data[selectPosition].haveData) drawRadius else drawRadius / 2, grayPaint)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        drawWidth = measuredWidth - paddingLeft - paddingRight
        drawHeight = measuredHeight - paddingTop - paddingBottom
        updateCurrX()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!haveData) return false
        parent?.apply {
            // Stops a scrolling parent from taking the gesture, so horizontal drags stay with this
            // view.
            requestDisallowInterceptTouchEvent(true)
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                animator?.apply {
                    // While the down or snap animation runs, moves are ignored, so the finger and
                    // the animation do not both move the marker.
                    if (this.isRunning) return true
                }
                setObjectAnimatorNewX(event.x)
                val perWidth = drawWidth / pointSize.toFloat()
                // toInt truncates toward zero, so x just left of the padding still maps to slot 0.
                // Slots outside the data are dropped below.
                val position = ((event.x - paddingLeft) / perWidth).toInt()
                if (position < 0 || position >= data.size) return true
                // The listener fires only on entering a different slot that has data.
                if (data[position].haveData && position != selectPosition) {
                    clicker?.apply {
                        this.onClick(position)
                    }
                    selectPosition = position
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> eventUp(event)
            MotionEvent.ACTION_DOWN -> moveToX(event.x, true)
        }
        return true
    }

    // Snaps the selection to the nearest point that has data
    private fun eventUp(event: MotionEvent) {
        // leftPosition searches forward from the touched slot and rightPosition searches backward
        // from the slot before it; together they cover every index, and haveData guarantees one
        // exists, so a point is always found. The nearer one wins: touched slot 4 with data only
        // at 1 and 6 gives 6. A touched slot that has data wins at distance 0, and unlike a move
        // the listener fires even when the selection is unchanged.
        var position = -1
        val perWidth = drawWidth / pointSize.toFloat()
        val isLeft = ((event.x - paddingLeft) % perWidth) < perWidth / 2f
        val currPosition = ((event.x - paddingLeft) / perWidth).toInt()
        var leftPosition = -1
        for (index in currPosition.coerceAtLeast(0) until data.size) {
            if (data[index].haveData) {
                leftPosition = index
                break
            }
        }
        // A touch past the right end clamps the backward search to the last item; a touch at slot
        // 0 or left of it makes this range empty.
        val lastPosition = currPosition.coerceAtMost(data.size) - 1
        var rightPosition = -1
        kotlin.run {
            (0..lastPosition).reversed().forEachIndexed { _, index ->
                if (data[index].haveData) {
                    rightPosition = index
                    return@run
                }
            }
        }
        position =
                if (leftPosition == -1 || rightPosition == -1) {
                    // When only one search found a point, max picks that one.
                    rightPosition.coerceAtLeast(leftPosition)
                } else {
                    if (leftPosition - currPosition < currPosition - rightPosition || leftPosition - currPosition == currPosition - rightPosition && isLeft) {
                        leftPosition
                    } else {
                        rightPosition
                    }
                }

        if (position != -1) {
            clicker?.onClick(position)
        }
        selectPosition = position
        moveToX(paddingLeft + perWidth * selectPosition + perWidth / 2f)
    }

    // x 在ui中x坐标为中点
    private fun moveToX(newX: Float, isDown: Boolean = false) {
        // Only one animator runs at a time; a down touch takes 100 ms and a snap takes 200 ms,
        // both slowing at the end.
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(this, "ObjectAnimatorNewX", currX, newX).apply {
            this@apply.interpolator = DecelerateInterpolator()
            this@apply.duration = if (isDown) 100 else 200
        }
        animator?.start()
    }

    /**
     * pointSize follows the list size, and both drawing and touch mapping use it for the slot
     * width; no redraw is requested here. An empty list clears haveData, so touches pass through.
     */
    fun setDataPointSize(newData: List<IndicatorData>) {
        this.data.clear()
        this.data.addAll(newData)
        pointSize = this.data.size
        haveData = this.data.any {
            it.haveData
        }
    }

    /**
     * Setter found by name by the ObjectAnimatorNewX animator in moveToX.
     */
    fun setObjectAnimatorNewX(newX: Float) {
        this.currX = newX
        postInvalidate()
    }

    fun setOnPointClickListener(clickListener: OnPointClickListener) {
        this.clicker = clickListener
    }

    fun setSelectPosition(value: Int) {
        // Without any data point the selection is forced to -1, which onDraw skips.
        this.selectPosition = if(!haveData) -1 else value
        updateCurrX()
    }

    private fun updateCurrX() {
        if (pointSize > 0) {
            val perWidth = drawWidth / pointSize.toFloat()
            // Puts the marker at the selected slot's centre: 60 px slots, selection 2 and no
            // padding give 150.
            currX = paddingLeft + perWidth * selectPosition + perWidth / 2
            postInvalidate()
        }
    }

    interface OnPointClickListener {
        fun onClick(position: Int)
    }

    init {
        defaultRadius = context.resources.getDimensionPixelSize(R.dimen.dp5).toFloat()
        drawRadius = defaultRadius
        scrollWidth = DeviceUtils.getScreenWidth(context).toInt()
        textSize = context.resources.getDimensionPixelSize(R.dimen.dp14).toFloat()
        grayPaint.apply {
            strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp1).toFloat()
            color = ThemeColorUtils.getThemeColor(this@IndicatorView, R.attr.ezon_title_text_color)
        }
        selectColor = context.resources.getColor(R.color.blue_solid)
        normalColor = ThemeColorUtils.getThemeColor(this@IndicatorView, R.attr.ezon_title_text_color)
        textColor = ThemeColorUtils.getThemeColor(this@IndicatorView, R.attr.ezon_text_gray)
        lineColor = ThemeColorUtils.getThemeColor(this@IndicatorView, R.attr.ezon_bg_system_gray)
        textPaint.color = ThemeColorUtils.getThemeColor(this@IndicatorView, R.attr.ezon_title_text_color)
        // One slot and no selection until data and a selection are set.
        pointSize = 1
        selectPosition = -1
    }
}

/*
 * Draws a sleep chart as coloured state blocks under a heart-rate polyline, with value and time
 * labels and a long-press readout of the block under the finger. setData copies the records and
 * heart-rate strings, and a main-looper message runs computeWhenLaidOut, which waits for a
 * measured width before calling computePaths. computePaths snapshots both lists and builds every
 * path and block bound in a GlobalScope coroutine. It posts them back to swap in only while that
 * coroutine is still the current job. onDraw reads those lists plus maxValue and leftPadding,
 * while onTouchEvent and the gesture detector drive touching, touchX and moveX.
 */
package com.zalvelio.sport.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import com.zalvelio.sport.common.R
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.TypeFaceUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.max
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SleepChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Sleep records in time order; each index becomes one x step, and the readout treats each
     * index as one minute after startTimeFull.
     */
    private val dataList: MutableList<SleepRecord> = ArrayList()
    /**
     * Heart-rate values as decimal strings, one per x step; computePaths rewrites blank entries to
     * "0" so they parse and are treated as gaps.
     */
    private val dataHrList: MutableList<String> = ArrayList()
    /**
     * Filled state blocks, replaced as a whole on the main thread; rectList holds their bounds at
     * the same indices.
     */
    private val statePathList: MutableList<PathSegment> = ArrayList()
    /**
     * Bounds of each block in statePathList, used by onDraw to find the block under the touch
     * point.
     */
    private val rectList: MutableList<RectF> = ArrayList()
    /**
     * Heart-rate polyline pieces; a new piece starts after a long run of zero readings.
     */
    private val pathLineList: MutableList<PathSegment> = ArrayList()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Width kept left of the plot for the value labels; computePaths sets it to 50 px when
     * maxValue is 30.
     */
    private var leftPadding = resources.getDimensionPixelSize(R.dimen.dp40)
    private var rightMargin = 50
    private var topMargin = 50
    private var bottomMargin = 50
    private val hrColor: Int
    private val lightColor: Int
    private val deepColor: Int
    private val wakeupColor: Int
    private val eyeColor: Int
    /**
     * Top of the heart-rate scale; computePaths derives it from the highest reading, and onDraw
     * hides the value labels while it is 30 or less.
     */
    private var maxValue = 220
    private val strokeWidth: Float
    /**
     * Runs the path computation on the main thread, where measuredWidth and the view tree observer
     * are read.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            computeWhenLaidOut()
        }
    }

    private var gestureDetector: GestureDetector? = null
    private var lastUpX = 0f
    private var lastUpY = 0f
    private var moveX = 0f
    private var moveY = 0f

    private var viewPager: ViewPager2? = null

    // selecting the same state again clears the highlight
    var lightSleepState = 0
        set(status) {
            // Clears any selected block, then stores the new state, or 0 when the same state is
            // set twice (setting 2 twice leaves 0). onDraw draws every block whose colour equals
            // stateColor of this state at full alpha.
            selectedIndex = -1
            field = if (field == status) 0 else status
            postInvalidate()
        }

    var rangeListener: RangeListener? = null

    /**
     * Index of a block drawn at full alpha; the lightSleepState setter resets it to -1.
     */
    private var selectedIndex = -1
    /**
     * Start of the record series in yyyyMMddHHmmss form; onDraw parses it to turn block indexes
     * into clock times, and a parse failure is caught by onDraw's try block.
     */
    var startTimeFull = ""
    /**
     * startTime is drawn left-aligned at the plot's left edge and endTime right-aligned at its
     * right edge.
     */
    var startTime = ""
    var endTime = ""
    /**
     * These three labels are drawn centred at one, two and three quarters of the plot width.
     */
    var showTimeOne = ""
    var showTimeTwo = ""
    var showTimeThree = ""

    init {
        hrColor = ContextCompat.getColor(context, R.color.red_hr)
        lightColor = ContextCompat.getColor(context, R.color.sleep_light)
        deepColor = ContextCompat.getColor(context, R.color.sleep_deep)
        wakeupColor = ContextCompat.getColor(context, R.color.sleep_wakeup)
        eyeColor = ContextCompat.getColor(context, R.color.sleep_eye)
        strokeWidth = resources.getDimensionPixelSize(R.dimen.dp1).toFloat()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
        textPaint.color = ThemeColorUtils.getAttrColor(this, R.attr.ezon_text_gray)
        textPaint.textSize = resources.getDimensionPixelSize(R.dimen.dp12).toFloat()
        gridPaint.color = ThemeColorUtils.getAttrColor(this, R.attr.ezon_text_gray)
        gridPaint.strokeWidth = 1f
        setOnClickListener { onChartClick(it) }

        initGestureDetector(context)
    }

    private val timeFormat: SimpleDateFormat = DateUtils.getFormater("HH:mm")
    private val fullTimeFormat: SimpleDateFormat = DateUtils.getFormater("yyyyMMddHHmmss")
    private var touchX = -1f
    /**
     * Starts true, but touchX starts at -1, left of the plot, so no cursor or readout is drawn
     * until a long press sets touchX.
     */
    private var touching = true
    /**
     * Maps code 1 to the deep label, 2 to light and 3 to wakeup; any other code, including 4, gets
     * fast_eye_doing.
     */
    private fun sleepStateLabel(sleepState: Int): String {
        return when (sleepState) {
            1 -> resources.getString(R.string.text_sleep_deep_format)
            2 -> resources.getString(R.string.text_sleep_light_format)
            3 -> resources.getString(R.string.text_sleep_wakeup_format)
            else -> resources.getString(R.string.fast_eye_doing)
        }
    }

    /**
     * Returns a block height in pixels above yZero, not a duration: code 3 at 120 is tallest, then
     * 4 at 90, 2 at 60 and 1 at 30, while unknown codes get 0 and sit on yZero.
     */
    private fun stateToMinutes(sleepState: Int): Int {
        return when (sleepState) {
            1 -> 30
            2 -> 60
            3 -> 120
            4 -> 90
            else -> 0
        }
    }

    /**
     * The long press is what turns the readout on, and it locks the pager so horizontal drags then
     * move the cursor instead of paging.
     */
    private fun initGestureDetector(context: Context) {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                touching = true
                lockPager()
                touchX = e.x
                invalidate()
            }
        })
    }

    /**
     * If the view is not measured yet, registers a global layout listener that removes itself
     * before computing, so the paths are built once with real dimensions.
     */
    private fun computeWhenLaidOut() {
        if (measuredWidth != 0) {
            computePaths()
        } else {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    computePaths()
                }
            })
        }
    }

    private fun onChartClick(view: View) {
    }

    private var job: Job?=null
    private fun computePaths() {
        // An empty record list leaves the previous paths in place.
        if (dataList.size>0) {
            // Blank heart-rate strings are rewritten to "0" in the field list itself, so the toInt
            // calls below never meet an empty string and zero readings act as gaps.
            var isDataHrListAllNull = true
            for ((i, dataHr) in dataHrList.withIndex()) {
                if (dataHr != "") {
                    isDataHrListAllNull = false
                }else{
                    dataHrList[i] = "0"
                }
            }
            println("dev 睡眠 心率列表是否全为空标识:$isDataHrListAllNull")

            // Cancelling the previous job and replacing the reference makes an older coroutine's
            // post block fail the identity check, so its results are dropped.
            job?.cancel()
            // Copies give the coroutine a fixed snapshot while setData may clear the fields.
            val dataList = ArrayList(this.dataList)
            val dataHrList = ArrayList(this.dataHrList)
            job = GlobalScope.launch {
                val newPathLineList = ArrayList<PathSegment>()
                val newStatePathList = ArrayList<PathSegment>()
                /////////////////////////////////////////// 画心率折线 start ///////////////////////////
                if (dataHrList.size>0) {
                    // Comparison uses the parsed int, so "100" ranks above "99".
                    val dataHrListMax= dataHrList.maxByOrNull { it.toInt() }
                    val dataHrListMin= dataHrList.minByOrNull { it.toInt() }

                    println("dev 睡眠 最大心率:$dataHrListMax,最小心率:$dataHrListMin")

                    if (dataHrListMax != null && dataHrListMax != "") {
                        // Rounds down to a multiple of ten and adds 30 of headroom: a maximum of
                        // 87 gives 80 + 30 = 110, and all zeros give 30.
                        maxValue = dataHrListMax.toInt() / 10 * 10 + 30
                        println("dev 睡眠 max:$maxValue,value:${dataHrListMax.toInt()}")
                    }
                    if (maxValue == 30) {
                        leftPadding = 50
                    }
                    val width: Int =
                        measuredWidth - leftPadding - rightMargin - paddingLeft - paddingRight
                    val height: Int =
                        measuredHeight - topMargin - bottomMargin - paddingTop - paddingBottom
                    // Example: height 300 and maxValue 110 give about 2.73 px per bpm; width 600
                    // with 480 samples gives 1.25 px per sample, while 10 samples still get 20 px
                    // each because at least 30 slots are assumed.
                    val yScale = height / maxValue.toFloat()
                    val xScale = width / max(dataHrList.size, 30).toFloat()

                    var path = Path()
                    var value = 0
                    var lastPointIndex = 0
                    var pathStarted = false
                    dataHrList.forEachIndexed { index, hr ->
                        value = hr.toInt()
                        val x = leftPadding + paddingLeft + index * xScale

                        // y grows downward, so in the example 110 bpm sits at the top margin and
                        // 55 bpm about 150 px lower.
                        var y: Float =
                            topMargin + paddingTop + (maxValue - value) * yScale

                        // Zero readings add no point.
                        if (value > 0) {
                            // a gap of more than 20 points starts a new line segment
                            if (index - lastPointIndex > 20 && pathStarted) {
                                println("dev 睡眠 心率点超过20分钟不连续 ----")
                                val pathSegment =
                                    PathSegment(path, 0, index, value, stateColor(value))
                                newPathLineList.add(pathSegment)
                                pathStarted = false
                                path = Path()
                            }

                            if (!pathStarted) {
                                path.moveTo(x, y)
                                pathStarted = true
                            }else {
                                path.lineTo(x, y)
                            }
                            lastPointIndex = index
                        }
                        // The final index always stores the open path, whatever the last reading
                        // was.
                        if (index == dataHrList.size - 1) {
                            println("dev 睡眠 pathLineList.add path")
                            val pathSegment =
                                PathSegment(path, 0, index, value, stateColor(value))
                            newPathLineList.add(pathSegment)
                        }

                    }
                    println("dev 睡眠 pathLineList postInvalidate --- after ---")
                }
                /////////////////////////////////////////// 画心率折线 end ///////////////////////////

                if (maxValue == 30) {
                    leftPadding = 50
                }
                val width: Int =
                    measuredWidth - leftPadding - rightMargin - paddingLeft - paddingRight
                // Same at-least-30-slots rule, so blocks line up with the heart-rate line when
                // both lists have equal length.
                val xScale: Float = width / max(dataList.size, 30).toFloat()
                var startIndex = 0
                val height: Int =
                    measuredHeight - topMargin - paddingTop - bottomMargin - paddingBottom
                // Baseline for block tops, 180 px below the plot's vertical middle: height 300,
                // topMargin 50 and no padding give 150 + 50 + 180 = 380.
                val yZero = (height / 2 + topMargin + paddingTop + 180).toFloat()
                var path: Path = Path()

                dataList.forEachIndexed { index, sleepPoint ->
                    val x = leftPadding + paddingLeft + index * xScale
                    // Bottom edge of the plot; every block is closed down to this y.
                    val yTop: Float = (measuredHeight - bottomMargin - paddingBottom).toFloat()
                    var stateHeight: Int = stateToMinutes(sleepPoint.sleepState)
                    // Opens the first block at its bottom-left corner and rises to its height;
                    // with a single record only this branch runs and no block is stored.
                    if (index == 0) {
                        path.moveTo(x, yTop)
                        path.lineTo(x, yZero - stateHeight)
                    } else if (index == dataList.size - 1) {
                        path.lineTo(x, yZero - stateHeight)
                        path.lineTo(x, yTop)
                        path.close()
                        val pathSegment = PathSegment(
                            path,
                            startIndex,
                            index,
                            sleepPoint.sleepState,
                            stateColor(sleepPoint.sleepState)
                        )
                        newStatePathList.add(pathSegment)
                        startIndex = index
                    } else {
                        // When the next record changes state, this block is closed at the current
                        // x. The next block starts at the same x so the two share an edge. stateHeight
                        // switches to the next state's height. Consecutive segments share the
                        // boundary index, because the next startIndex equals this endIndex.
                        if (dataList[index + 1].sleepState != sleepPoint.sleepState) {
                            // Example: states 1,1,2,2,2 give a block over indexes 0..1 at height
                            // 30, then a block over 1..4 at height 60.
                            val nextStateHeight: Int = stateToMinutes(dataList[index + 1].sleepState)
                            path.lineTo(x, yZero - stateHeight)
                            path.lineTo(x, yTop)
                            path.close()
                            val pathSegment = PathSegment(
                                path,
                                startIndex,
                                index,
                                sleepPoint.sleepState,
                                stateColor(sleepPoint.sleepState)
                            )
                            newStatePathList.add(pathSegment)
                            startIndex = index
                            path=Path()
                            path.moveTo(x, yTop)
                            stateHeight = nextStateHeight
                        }
                        // Extends the current block's top edge to this x at its possibly new
                        // height.
                        path.lineTo(x, yZero - stateHeight)
                    }
                }

                // Bounds reach the bottom edge, so a point just above the bottom falls inside
                // whichever block spans that x.
                val newRectList = ArrayList<RectF>()
                newStatePathList.forEach {
                    val rectF = RectF()
                    it.path.computeBounds(rectF, false)
                    newRectList.add(rectF)
                }
                // Captured so the main-thread block can tell whether a newer computation has
                // replaced job since.
                val thisJob = coroutineContext[Job]
                // All three lists are swapped together on the main thread, so onDraw never sees
                // blocks without their bounds.
                post {
                    if (job === thisJob) {
                        statePathList.clear()
                        statePathList.addAll(newStatePathList)
                        pathLineList.clear()
                        pathLineList.addAll(newPathLineList)
                        rectList.clear()
                        rectList.addAll(newRectList)
                        invalidate()
                    }
                }
            }
        }
    }

    /**
     * Looks up the enclosing ViewPager2 on first use and stops it taking swipes while the cursor
     * is active; unlockPager re-enables it.
     */
    private fun lockPager() {
        if (viewPager == null) {
            findViewPager()
        }
        viewPager?.isUserInputEnabled = false
    }

    private fun unlockPager() {
        viewPager?.isUserInputEnabled = true
    }


    /**
     * Walks up the parent chain until it finds a ViewPager2 or runs out of parents; viewPager
     * stays null if none is found.
     */
    private fun findViewPager() {
        var parent = this.parent
        while (parent != null && parent !is ViewPager2) {
            parent = parent.getParent()
        }
        if (parent is ViewPager2) {
            viewPager = parent
        }
    }

    /**
     * Unknown codes fall back to wakeupColor; code 0 maps to -1, which onDraw compares against
     * segment colours when no state is selected.
     */
    private fun stateColor(sleepState: Int): Int {
        return when (sleepState) {
            1 -> deepColor
            2 -> lightColor
            3 -> wakeupColor
            4 -> eyeColor
            0 -> -1
            else -> wakeupColor
        }
    }

    /**
     * One drawn shape plus the record index range it covers, the state it shows and its fill
     * colour.
     */
    private class PathSegment(
        val path: Path,
        val startIndex: Int,
        val endIndex: Int,
        val sleepState: Int,
        val color: Int
    )

    /**
     * Replaces both lists and schedules recomputation through the main-looper handler; drawing
     * keeps the old paths until the new ones are posted.
     */
    fun setData(data: List<SleepRecord>, dataHr: List<String>) {
        dataList.clear()
        dataList.addAll(data)
        dataHrList.clear()
        dataHrList.addAll(dataHr)
        handler.sendEmptyMessage(0)
    }

    /**
     * Cancels the pending path computation when the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Any exception while drawing, including a startTimeFull parse error, is printed instead
        // of escaping onDraw.
        try {
            // fill state path
            statePathList.forEachIndexed { i, segment ->
                fillPaint.color = segment.color
                // Blocks of the selected state or at selectedIndex are opaque; all others use
                // alpha 160.
                fillPaint.alpha =
                    if (segment.color == stateColor(lightSleepState) || selectedIndex == i) 255 else 160
                canvas.drawPath(segment.path, fillPaint)
            }

            // draw hr path
            pathLineList.forEach {
                strokePaint.color = hrColor
                strokePaint.strokeWidth = 1 * strokeWidth
                canvas.drawPath(it.path, strokePaint)
            }

            // draw value labels
            if (maxValue > 30) {
                // Value labels: 0 at the bottom edge, maxValue/2 at mid-height and maxValue at the
                // top, each centred across the left padding strip.
                canvas.drawText(
                    "0",
                    (paddingLeft + leftPadding - textPaint.measureText("0")) / 2,
                    (measuredHeight - bottomMargin - paddingBottom).toFloat(),
                    textPaint
                )
                canvas.drawText(
                    "${maxValue / 2}",
                    (paddingLeft + leftPadding - textPaint.measureText((maxValue / 2).toString())) / 2,
                    (measuredHeight - bottomMargin - paddingBottom - topMargin - paddingTop) / 2 + topMargin + paddingTop - TypeFaceUtils.getFontHeight(
                        textPaint
                    ).toFloat() / 2,
                    textPaint
                )
                canvas.drawText(
                    maxValue.toString(),
                    (paddingLeft + leftPadding - textPaint.measureText(maxValue.toString())) / 2,
                    (topMargin + paddingTop).toFloat(),
                    textPaint
                )
            }

            // draw time labels
            val timeOffset =
                (measuredWidth - leftPadding - paddingLeft - rightMargin - paddingRight) / 4
            // Baseline for the time labels: one font height below the plot bottom, raised 5 px.
            val timeTop =
                measuredHeight - bottomMargin - paddingBottom + TypeFaceUtils.getFontHeight(
                    textPaint
                ) - 5
            canvas.drawText(
                startTime,
                (paddingLeft + leftPadding).toFloat(),
                timeTop.toFloat(),
                textPaint
            )
            // timeOffset is a quarter of the plot width, so this and the next two labels centre on
            // the quarter marks.
            canvas.drawText(
                showTimeOne,
                paddingLeft + leftPadding + timeOffset.toFloat() - textPaint.measureText(
                    showTimeOne
                ) / 2,
                timeTop.toFloat(),
                textPaint
            )
            canvas.drawText(
                showTimeTwo,
                paddingLeft + leftPadding + timeOffset.toFloat() * 2 - textPaint.measureText(
                    showTimeTwo
                ) / 2,
                timeTop.toFloat(),
                textPaint
            )
            canvas.drawText(
                showTimeThree,
                paddingLeft + leftPadding + timeOffset.toFloat() * 3 - textPaint.measureText(
                    showTimeThree
                ) / 2,
                timeTop.toFloat(),
                textPaint
            )
            canvas.drawText(
                endTime,
                (measuredWidth - rightMargin - paddingRight - textPaint.measureText(endTime)).toFloat(),
                timeTop.toFloat(),
                textPaint
            )

            // draw line in touching
            if (touching) {
                // The cursor is drawn only while it lies horizontally inside the plot.
                if(touchX>=(paddingLeft + leftPadding) && touchX<=(measuredWidth - rightMargin - paddingRight)){
                    val fontHeight: Float =
                        textPaint.fontMetrics.bottom - textPaint.fontMetrics.top
                    // The vertical cursor line runs from two font heights down to one font height
                    // above the view bottom.
                    canvas.drawLine(touchX, 2 * fontHeight, touchX, height - fontHeight, gridPaint)
                    var showTimeFull: String
                    val calendar = Calendar.getInstance()
                    // Hit-tests each block bound at moveX and a y just above the bottom edge,
                    // where every block's bounds reach.
                    rectList.forEachIndexed { i, it ->
                        if (it.contains(moveX, height - fontHeight - 10)) {
                            val startIndex: Int = statePathList[i].startIndex
                            val endIndex: Int = statePathList[i].endIndex
                            val sleepState: Int = statePathList[i].sleepState
                            // Each index counts as one minute: a start at 23:00 with startIndex 15
                            // and endIndex 42 gives "23:15-23:42", prefixed with the state label.
                            calendar.setTime(fullTimeFormat.parse(startTimeFull))
                            calendar.add(Calendar.MINUTE, startIndex)
                            showTimeFull = timeFormat.format(calendar.getTime())
                            calendar.setTime(fullTimeFormat.parse(startTimeFull))
                            calendar.add(Calendar.MINUTE, endIndex)
                            showTimeFull =
                                """$showTimeFull-${timeFormat.format(calendar.getTime())}"""
                            showTimeFull = sleepStateLabel(sleepState) + " " + showTimeFull
                            var x = touchX
                            // Keeps the label in view: pinned 10 px from the left, or ending 10 px
                            // before width, otherwise centred on the cursor.
                            if (x - textPaint.measureText(showTimeFull) / 2 <= 0) {
                                x = 10f
                            } else if (x + textPaint.measureText(showTimeFull) / 2 >= width) {
                                x =
                                    (width - textPaint.measureText(showTimeFull) - 10).toFloat()
                            } else {
                                x -= textPaint.measureText(showTimeFull) / 2
                            }
                            canvas.drawText(showTimeFull, x, 2 * fontHeight, textPaint)
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // The gesture detector sees every event first, so a long press can switch touching on.
        gestureDetector?.onTouchEvent(event)
        // Lifting the finger ends the readout: the pager is unlocked and touchX -1 hides the
        // cursor.
        if (event.action == MotionEvent.ACTION_UP) {
            lastUpX = event.x
            lastUpY = event.y
            unlockPager()
            touching = false
            touchX = -1f
            invalidate()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Before a long press, moves go back to the parents so scrolling and paging work
            // normally.
            if (!touching) {
                unlockPager()
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                // During a readout the cursor follows the finger and the parents are told not to
                // intercept.
                moveX = event.x
                moveY = event.y
                touchX = event.x
                touching = true
                invalidate()
                parent.requestDisallowInterceptTouchEvent(true)
            }
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            // Each new press starts with the readout off until the long press fires.
            touching = false
            unlockPager()
            parent.requestDisallowInterceptTouchEvent(false)
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            // A cancel during a readout keeps the parents from intercepting; otherwise it releases
            // them.
            if (!touching) {
                unlockPager()
                parent.requestDisallowInterceptTouchEvent(false)
            } else {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        // Delegating lets the base View click handling run the click listener set in init.
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }


}

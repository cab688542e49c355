/*
 * Draws a one-month calendar grid under a row of weekday headers: up to six week rows of seven
 * cells, where column 0 is a Sunday. Every rebuild runs the same steps in order: removeAllViews,
 * buildHeader, then bindMonth. This keeps the header as the first child and lets it be re-added to
 * this layout. The instance state is shared across rebuilds: the displayed month string, the
 * per-day progress list, the mutable selectDay, and the cell highlighted last. Days that
 * todayDay.isNextDate rejects get a DayProgressView. Clicking one moves the highlight, writes the
 * date into selectDay and reports it to the listener. Other in-month days only update selectDay
 * and report.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.app.getThemeColorResId
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DayDataProgress
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DayValue
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.DeviceUtils
import com.yxy.lib.base.utils.EZLog
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen

/**
 * 月历
 */
class MonthCalenderView @JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 月历头部 字体大小
     */
    private val viewHeaderTextSizeRes = R.dimen.dp14
    // The theme attribute is resolved to a resource id once, when the view is constructed.
    private val viewHeaderTextColorResId = getThemeColorResId(R.attr.ezon_title_text_color)
    /**
     * 月历内 字体大小
     */
    private val viewTextSizeRes = R.dimen.dp12
    private val viewTextColorResId = getThemeColorResId(R.attr.ezon_text_gray)

    // lastDayProgressView holds the cell that is highlighted now, so the next selection can turn
    // its highlight off.
    private var dayClickListener: OnDayClickListener? = null
    private var lastDayProgressView: DayProgressView? = null

    // A cell takes the first entry whose dayValue matches its date. Later duplicates for the same
    // date are ignored.
    private val dataProgressList = ArrayList<DayDataProgress>()

    // Gap of 1dp used between rows and as the width of the header spacers.
    private val itemSpace = resources.getDimensionPixelSize(R.dimen.dp1)
    /**
     * 总的padding值
     */
    private val viewPadding = resources.getDimensionPixelSize(R.dimen.dp30)
    // Half of the padding goes on each side (left and right), and the same half is used as the
    // header's top and bottom padding.
    private val viewPaddingHalf = viewPadding / 2
    /**
     * 单个日期的宽度和高度
     */
    private val singleItemWidth = (DeviceUtils.getScreenWidth(context) - viewPadding - itemSpace * 6) / 7f

    // A 5dp square with gravity END, so the today marker sits in the cell's top-right corner.
    private val pointParam = FrameLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.dp5), resources.getDimensionPixelSize(R.dimen.dp5)).apply { gravity = Gravity.END }
    // Spacers between the seven fixed-size cells. Their weight of 1 makes the six spacers share
    // whatever row width the cells leave.
    private val hdividerParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp5), 1f)
    private val vdividerParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSpace)
    // One params object is shared by the header and every week row.
    private val lineParentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

    // The seven header labels in column order. Index 0 lines up with column 0, which bindMonth
    // sets as DAY_OF_WEEK SUNDAY minus one.
    private val weekText = arrayOf(LibApplication.getString(R.string.text_week_sun), LibApplication.getString(R.string.com_gen_text447),
            LibApplication.getString(R.string.text_week_tue), LibApplication.getString(R.string.com_gen_text448),
            LibApplication.getString(R.string.com_gen_text449), LibApplication.getString(R.string.com_gen_text450),
            LibApplication.getString(R.string.com_gen_text451))

    // Created once. Its children are built only on the first buildHeader, and the layout is
    // re-added on every rebuild.
    private val headerLayout = LinearLayout(context)

    // A mutable DayValue that lasts across rebuilds, so the selected day of the month carries over
    // when the displayed month changes.
    internal val selectDay = todayDayValue()
    // Captured once at construction and not refreshed afterwards.
    private val todayDay = todayDayValue()

    // Displayed month in "yyyy-MM" form. It starts as the current month.
    private var currentMonthStr = DateUtils.getFormater("yyyy-MM").format(Date())

    init {
        orientation = VERTICAL
        buildContent()
    }

    // Parses the month string with "-01" appended, so the calendar points at the first day of the
    // month. If parsing throws, the exception is printed and the calendar keeps the current time.
    private fun bindMonth(data: String = currentMonthStr) {

        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.SUNDAY
        try {
            if (!TextUtils.isEmpty(data)) {
                calendar.timeInMillis = DateUtils.getFormater("yyyy-MM-dd").parse(data + "-01")?.time
                        ?: System.currentTimeMillis()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 当月第一天的日历数值
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added to get the 1-12 value that DayValue and
        // DateUtils.getMonthLastDay use here.
        val month = calendar.get(Calendar.MONTH) + 1
        val maxDay = DateUtils.getMonthLastDay(year, month)
        // Clamps the carried-over day. For example, a selected 31 becomes 28 in a 28-day month. In
        // the current month it is also capped at today, so with today being the 10th a selected 20
        // becomes 10.
        val day = if (year == todayDay.year && month == todayDay.month) {
            minOf(selectDay.day, todayDay.day, maxDay)
        } else {
            minOf(selectDay.day, maxDay)
        }
        selectDay.copyFrom(year, month, day)

        // The column of day 1, from 0 to 6. A month starting on a Wednesday (DAY_OF_WEEK 4) gives
        // 3.
        val monthFirstDay = calendar.get(Calendar.DAY_OF_WEEK) - 1
        EZLog.d("MonthCalenderView bindMonth data : $data , maxDay :$maxDay  selectDay :$selectDay")
        // 每行一周，最多6行
        for (line in 0 until 6) {
            val layout = genLineView(year, month, line, monthFirstDay, maxDay)
            addView(layout, lineParentParams)

            // Row gaps follow visible rows only, so trailing GONE rows add no space.
            if (layout.visibility == View.VISIBLE) {
                addView(View(context), vdividerParam)
            }
        }
    }

    private fun buildContent() {
        // The padding is left and right only. Top and bottom spacing comes from the header's own
        // padding.
        setPadding(viewPaddingHalf, 0, viewPaddingHalf, 0)
        removeAllViews()
        buildHeader()
        bindMonth()
    }

    private fun buildHeader() {
        // Fills the header only the first time it is called. Later calls skip straight to
        // re-adding the layout.
        if (headerLayout.childCount == 0) {
            val headerItemParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            val headerItemDividerParam = LinearLayout.LayoutParams(itemSpace, resources.getDimensionPixelSize(R.dimen.dp5))

            headerLayout.setPadding(0, viewPaddingHalf, 0, viewPaddingHalf)
            headerLayout.removeAllViews()
            for (dayIndex in 0..6) {
                val weekTitleTv = TextView(context)
                weekTitleTv.paint.isFakeBoldText = true
                weekTitleTv.textSizeDimen = viewHeaderTextSizeRes
                weekTitleTv.textColorResource = viewHeaderTextColorResId
                weekTitleTv.text = weekText[dayIndex]
                weekTitleTv.gravity = Gravity.CENTER
                headerLayout.addView(weekTitleTv, headerItemParam)
                if (dayIndex != 6) {
                    headerLayout.addView(View(context), headerItemDividerParam)
                }
            }
        }
        // This succeeds only because every caller runs removeAllViews first. Android's addView
        // throws IllegalStateException for a child that still has a parent.
        addView(headerLayout, lineParentParams)
    }

    // Row cells are grid positions line*7 to line*7+6, and the day for position p is p -
    // monthFirstDay + 1. With monthFirstDay 3 and maxDay 30, row 0 holds days -2 to 4 (three
    // hidden), row 4 holds days 26 to 32, and row 5 is GONE.
    private fun genLineView(year: Int, month: Int, line: Int, monthFirstDay: Int, maxDay :Int): LinearLayout {
        val layout = LinearLayout(context)
        // The square cell size is shared by the container, the progress view and the day text.
        val params = LinearLayout.LayoutParams(singleItemWidth.toInt(), singleItemWidth.toInt())
        val dayStart = line * 7
        val dayEnd = dayStart + 6

        val monthLastDay = monthFirstDay + maxDay -1

        // A row is shown if its first or last position falls inside the month. Every month spans
        // at least 28 positions, so any row that overlaps the month passes one of these two tests.
        if (monthFirstDay <= dayStart && monthLastDay >= dayStart || monthFirstDay <= dayEnd && monthLastDay >= dayEnd) {
            for (index in 0..6) {
                val day = dayStart + index - monthFirstDay + 1
                val container = FrameLayout(context)

                val dayView = TextView(context)
                dayView.paint.isFakeBoldText = true
                dayView.textSizeDimen = viewTextSizeRes
                dayView.textColorResource = viewTextColorResId
                // Out-of-month positions also get text, such as 0 or 31 in a 30-day month. It is
                // hidden below.
                dayView.text = day.toString()
                dayView.gravity = Gravity.CENTER

                if (monthFirstDay <= dayStart + index && monthLastDay >= dayStart + index) {
                    dayView.visibility = View.VISIBLE
                    if (!todayDay.isNextDate(year, month, day)) {
                        val dayProgressView = DayProgressView(context)
                        val isSelect = selectDay.isThisDay(year, month, day)
                        dayProgressView.updateSelectDay(isSelect, true)
                        // Without a matching entry, the progress view keeps its initial state.
                        dataProgressList.firstOrNull { it.dayValue.isThisDay(year, month, day) }?.also {
                            dayProgressView.updateDayDataProgress(it.dataProgress)
                        }
                        // Records the selected cell so the next click can remove its highlight.
                        if (isSelect) {
                            lastDayProgressView = dayProgressView
                        }
                        container.addView(dayProgressView, params)
                        // Moves the highlight before updating selectDay and notifying, so the
                        // listener sees the grid already updated.
                        container.setOnClickListener {
                            updateDayProgressView(dayProgressView)
                            selectDay.copyFrom(year, month, day)
                            dayClickListener?.onDayClick(year, month, day)
                        }
                    } else {
                        // These cells have no progress view, so the highlight stays on the
                        // previous cell and only the selection value and the callback change.
                        container.setOnClickListener {
                            selectDay.copyFrom(year, month, day)
                            dayClickListener?.onDayClick(year, month, day)
                        }
                    }
                } else {
                    // INVISIBLE keeps the cell's width so the columns stay aligned. These cells
                    // get no click listener.
                    dayView.visibility = View.INVISIBLE
                }
                if (todayDay.isThisDay(year, month, day)) {
                    val pointView = View(context)
                    pointView.backgroundResource = R.drawable.bg_red_point
                    // Added before the day text, so the number draws on top of the marker.
                    container.addView(pointView, pointParam)
                }
                container.addView(dayView, params)
                layout.addView(container, params)
                if (index != 6) {
                    layout.addView(View(context), hdividerParam)
                }
            }
        } else {
            layout.visibility = View.GONE
        }
        return layout
    }

    // Month is 1-based, to match how bindMonth compares years, months and days.
    private fun todayDayValue(): DayValue {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return DayValue(year, month, day)
    }

    /**
     * 切换选中的日期view
     */
    internal fun updateDayProgressView(dayProgressView: DayProgressView) {
        // Safe-call, because no cell may be highlighted yet.
        lastDayProgressView?.updateSelectDay(false)
        dayProgressView.updateSelectDay(true)
        lastDayProgressView = dayProgressView
    }

    fun setOnDayClickListener(listener: OnDayClickListener?) {
        dayClickListener = listener
    }

    // Replaces the data and rebuilds the whole grid. Calling it with no argument clears all
    // progress. The selection still comes from selectDay.
    fun updateDataProgressList(progressList: List<DayDataProgress> = emptyList()) {
        dataProgressList.clear()
        dataProgressList.addAll(progressList)
        this.removeAllViews()
        buildHeader()
        bindMonth()
    }

    fun updateYearMonth(year: Int, month: Int) {
        // Zero-pads the month so the string parses as "yyyy-MM"; for example, month 3 becomes
        // "03".
        currentMonthStr = "$year-${if(month <10) "0$month" else month}"
        this.removeAllViews()
        buildHeader()
        bindMonth()
        // Reports after the rebuild, so the day passed is selectDay.day after bindMonth has
        // clamped it for the new month.
        dayClickListener?.onDayClick(year, month, selectDay.day)
    }
}

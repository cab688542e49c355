/*
 * Turns a map of date-keyed daily indicator records into a sport-load chart with the load value
 * and lower and upper bound lines, for a week, month or year tab. The outer item only supplies its
 * view holder and two base-class settings. The holder configures its chart once in init. Each
 * onDataChange then builds three parallel entry lists in key order, carries the last known bounds
 * across gaps and grows a shared Y maximum. It hands two data sets to the chart and refreshes it.
 */
package com.zalvelio.sport.archmvvm.ui.ezonsys.viewholder

import chart.AxisLabelFormatter
import chart.AxisRenderer
import chart.AxisStyle
import chart.ChartDataSet
import chart.ChartEntry
import chart.DefaultLabelFormatter
import chart.WeekLabelFormatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import cn.zalvelio.www.database.entity.IndicatorDayEntity
import com.zalvelio.sport.R
import com.zalvelio.sport.view.StepHrChartView
import com.yxy.lib.base.utils.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *
 * 运动负荷
 */
class SportLoadItem(val parent: ViewGroup, lifecycle: Lifecycle): BaseTabLayoutItem(parent, lifecycle) {

    /**
     * Every view type gets the same sport-load holder.
     */
    override fun createSubViewHolder(parent: ViewGroup, type: Int): TableItemViewHolder{
        return SportLoadViewHolder(parent)
    }

    override fun isDay(): Boolean {
        return false
    }

    override fun setDbType(): Int {
       return 0
    }

    /**
     * Inflates its own layout; the chart view is found lazily and first resolved by the init block
     * below.
     */
    private inner class SportLoadViewHolder(parent: ViewGroup) : TableItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ezonsys_sport_load, parent, false)) {

        private val chartView by lazy {
            itemView.findViewById<StepHrChartView>(R.id.chart_view)
        }

        /**
         * Chart flags are applied once per holder, before any onDataChange.
         */
        init {
            chartView.apply {
                setOnlyXAxisTouch(true)
                setInitDrawData(false)
                setDownHrPoint(false)
                setStepChart(false)
                setDrawYAxis(false)
                setXAxisPointData(true)
            }
        }


        /**
         * dataSet:数据集
         * dataList:数据源
         * type:视图类型
         * maxLimit:最大值,向上取整为5的倍数
         */
        private fun setupDataSet(dataSet:ChartDataSet,dataList: List<ChartEntry>, type:Int, maxLimit:Float){
            // Both data sets share the same Y range so load and bounds line up on one scale.
            dataSet.run {
                entries = dataList
                notMonthView = type != MONTH_TYPE
                axisRenderer = AxisRenderer()
                yAxisFormatter = AxisStyle()
                // Rounds the maximum up to a multiple of 5, for example 23 gives (4 + 1) * 5 = 25,
                // while 20 stays 20.
                maxY = if (maxLimit % 5 == 0f) maxLimit else ((maxLimit / 5).toInt() + 1) * 5f
                minY = 0f
                yLabelCount = 5
                yAxisFormatter = AxisLabelFormatter()
                xAxisFormatter = if (type == WEEK_TYPE) WeekLabelFormatter() else DefaultLabelFormatter()
            }
        }


        override fun onDataChange(preData: Map<String, IndicatorDayEntity>?,currData: Map<String, IndicatorDayEntity>) {

            val loadList = arrayListOf<ChartEntry>()
            val upperList = arrayListOf<ChartEntry>()
            val lowerList = arrayListOf<ChartEntry>()

            val loadDataSet = ChartDataSet()
            val lowerDataSet = ChartDataSet()
            val curType = type
            // Week and month keys are compared as yyyyMMdd strings and year keys as yyyyMM, so
            // dateKey matches the key format of the current tab.
            val format = when (curType) {
                WEEK_TYPE -> SimpleDateFormat("yyyyMMdd", Locale.US)
                YEAR_TYPE -> SimpleDateFormat("yyyyMM", Locale.US)
                else -> SimpleDateFormat("yyyyMMdd", Locale.US)
            }
            val dateKey = format.format(Date())
            val formatter = WeekLabelFormatter()
            // Starts at 10 and only grows, so the Y axis never drops below 10.
            var maxValue = 10f
            var lastUpperY = 0f
            var lastLowerY = 0f
            // Bounds are seeded from beforeData, or 0 when it is null, so an empty first day still
            // has something to carry forward.
            lastUpperY = beforeData?.sport_load_upper ?: 0f
            lastLowerY = beforeData?.sport_load_lower ?: 0f

            currData.keys.forEachIndexed { index, key ->
                var lowerY = 0f
                var upperY = 0f
                var ploadY = 0f
                // Week labels come from WeekLabelFormatter; year keys keep the chars after index 4
                // (the MM part), other keys keep the chars after index 6 (the dd part), and
                // shorter keys get an empty label.
                val lowerX = if (curType == WEEK_TYPE) formatter.formatLabel(index, key) else if (curType == YEAR_TYPE) if (key.length >= 6) key.substring(4) else "" else if (key.length>=8) key.substring(6) else ""
                if (currData[key] == null) {
                    // 无数据的已过日期沿用上一次的上下限
                    if (key <= dateKey) {
                        lowerY = lastLowerY
                        upperY = lastUpperY
                    }
                } else if (key <= dateKey) {
                    val data = currData[key]
                    data?.run {
                        sport_load?.run {
                            ploadY = this
                        }
                        // A bound of null or 0 counts as missing and reuses the previous one, and
                        // the value taken is stored for the next key.
                        upperY = if ((this.sport_load_upper?:0f)!=0f) this.sport_load_upper!! else lastUpperY
                        lastUpperY = upperY
                        lowerY = if ((this.sport_load_lower?:0f)!=0f) this.sport_load_lower!! else lastLowerY
                        lastLowerY = lowerY
                        // Example: lower 30, load 45, upper 40, maxValue 10 gives a new maxValue
                        // of 45.
                        val max = lowerY.coerceAtLeast(ploadY)
                        val finalMax = max.coerceAtLeast(upperY.coerceAtLeast(maxValue))
                        maxValue = finalMax
                    }
                }
                // Pre-selects today's entry in the chart.
                if (key == dateKey) {
                    chartView.setTouchIndex(index)
                }
                // All three lists get one entry per key, so they stay index-aligned even for
                // missing or future days.
                upperList += ChartEntry(upperY, lowerX, false)
                loadList += ChartEntry(ploadY, lowerX, false)
                lowerList += ChartEntry(lowerY, lowerX, false)
            }
            
            loadDataSet.color = ResourceUtil.getColorFromAttr(context, R.attr.ezon_title_text_color)
            lowerDataSet.color = parent.context.resources.getColor(R.color.green_sport_load)
            setupDataSet(loadDataSet, loadList, curType, maxValue)
            setupDataSet(lowerDataSet, lowerList, curType, maxValue)
            // The upper bound has no data set of its own; it travels as the secondary entries of
            // the lower-bound set.
            lowerDataSet.secondaryEntries = upperList

            chartView.run {
                setStepHrChartDataSets(listOf(loadDataSet, lowerDataSet))
                refreshChart()
            }
        }

    }

}

/*
 * Plots one day of per-minute heart rate from an HRDayDataEntity on a MultiLineChartView, with the
 * date and the average rate. When there is no data, a placeholder is shown whose padding pulses.
 * bindViews has to run before bindData because the views are lateinit. updateChart parses the
 * comma-separated minDatas, pads the series to 1440 points and derives y-axis breakpoints from the
 * minimum and maximum. It then hands a single DataSet to the chart. onPause and onResume cancel
 * and restart the pulse.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep

import cn.zalvelio.www.database.entity.HRDayDataEntity
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.view.MultiLineChartView
import cn.zalvelio.www.ezonrunning.view.dataset.DataEntity
import cn.zalvelio.www.ezonrunning.view.dataset.DataSet
import cn.zalvelio.www.ezonrunning.view.dataset.DefaultFormatter
import cn.zalvelio.www.ezonrunning.view.dataset.IYAxisTextFormatter

import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.NumberUtils

class LastHRDataCardViewHolder : BaseHomeCard("HRDataCard") {
    private lateinit var parentNoData: View
    private var noDataAnimator: ObjectAnimator? = null
    private lateinit var multiChart: MultiLineChartView
    private lateinit var tvDataDate: TextView
    private lateinit var tvNoData: TextView
    private lateinit var ivNoData:ImageView
    private lateinit var tvAvgHr: TextView
    private lateinit var tvAvgHrUnit: TextView
    private val dataEntities = mutableListOf<DataEntity>()

    private fun cancelNoDataAnimation() {
        noDataAnimator?.cancel()
    }

    private fun updateChart() {

        val entity = data as HRDayDataEntity
        val lineColor = context.resources.getColor(R.color.red_hr)
        val bgLineColor = context.resources.getColor(R.color.red_hr)
        val hrData = mutableListOf<Int>()
        // Int.MIN_VALUE marks "no positive reading" for the check below. minValue starts at 220,
        // so it only drops for readings under 220.
        var maxValue = Int.MIN_VALUE
        var minValue: Int = 220
        var avgValue: Int
        var countValue = 0
        var sumValue: Int = 0
        // Stays as today's date when there is no data, and is passed to the click navigation.
        var dataDate = DateUtils.getCurrTime("yyyyMMdd")
        // An id of 0 or an empty minDatas counts as no data; hrData then stays empty and is later
        // filled with zeros.
        if (entity.id == 0 || TextUtils.isEmpty(entity.minDatas)) {
            tvDataDate.visibility = View.GONE
            multiChart.visibility = View.INVISIBLE
            tvNoData.visibility = View.VISIBLE
            parentNoData.visibility = View.VISIBLE
            ivNoData.visibility = View.VISIBLE
            startNoDataAnimation()
        } else {
            cancelNoDataAnimation()
            parentNoData.visibility = View.GONE
            tvNoData.visibility = View.GONE
            ivNoData.visibility = View.GONE
            multiChart.visibility = View.VISIBLE
            tvDataDate.visibility = View.VISIBLE
            dataDate = entity.date
            tvDataDate.text = DateUtils.formatTime("yyyyMMdd", "MM-dd", entity.date)
            val minuteValues = entity.minDatas!!.split(",".toRegex())
            // The loop starts at index 1, so the first field is skipped and at most 1439 values
            // are taken. "x,72,0,80" gives [72,0,80]. Zeros stay in the chart but are left out of
            // the sum, min and max.
            val length = minuteValues.size.coerceAtMost(1440)
            for (i in 1 until length) {
                val hrValue = NumberUtils.getInt(minuteValues[i])
                if (hrValue > 0) {
                    sumValue += hrValue
                    countValue++
                    maxValue = Math.max(hrValue, maxValue)
                    minValue = Math.min(hrValue, minValue)
                }
                hrData.add(hrValue)
            }
        }
        // Pads to 1440 points, so 3 parsed values get 1437 zeros.
        for (i in hrData.size..1439) {
            hrData.add(0)
        }
        val breakPoints = mutableListOf<Float>()
        val breakMax: Float
        if (maxValue != Int.MIN_VALUE) {
            // Here avgValue is half the range, not the mean. With min 60 and max 120 it is 30, and
            // the breakpoints become [55,60,90,120,125].
            avgValue = (maxValue - minValue) / 2
            breakPoints.add(minValue - 5f)
            breakPoints.add(minValue + 0f)
            breakPoints.add(minValue + avgValue + 0f)
            breakPoints.add(maxValue + 0f)
            breakMax = maxValue + 5f
        } else {
            // Fixed axis used when no reading was positive: [30,50,85,120,140].
            breakPoints.add(30f)
            breakPoints.add(50f)
            breakPoints.add(85f)
            breakPoints.add(120f)
            breakMax = 140f
        }
        breakPoints.add(breakMax)

        val dataSetList = mutableListOf<DataSet>()
        dataSetList.add(buildDataSet(hrData, lineColor, bgLineColor, breakPoints, DefaultFormatter()))
        multiChart.setDataSets(dataSetList)
        // The click passes the shown day, or today; nothing happens if navigator is null.
        view.setOnClickListener {
            HomeCardManager.navigator?.navigate(context, 17,
                    dataDate)
        }
        // Integer mean of the positive readings: a sum of 212 over 3 readings shows 70.
        if (countValue != 0 && sumValue != 0) {
            avgValue = sumValue / countValue
            tvAvgHr.text = avgValue.toString()
            tvAvgHr.visibility = View.VISIBLE
            tvAvgHrUnit.visibility = View.VISIBLE
        } else {
            tvAvgHr.text = "---"
            tvAvgHr.visibility = View.INVISIBLE
            tvAvgHrUnit.visibility = View.INVISIBLE
        }

    }

    /**
     * Copies the values into the reused dataEntities list, indexed from 1. The first breakpoint
     * becomes min, the last becomes max and the ones between become rangeList. With
     * [55,60,90,120,125] that gives min 55, max 125 and ranges [60,90,120].
     */
    private fun buildDataSet(datas: MutableList<Int>, linecolor: Int, bglinecolor: Int, breakpoints: MutableList<Float>,
                             formater: IYAxisTextFormatter): DataSet {
        val dataSet = DataSet()
        dataSet.formater = formater
        // The same list object is cleared on each call and assigned to the new DataSet.
        dataEntities.clear()
        var max = Int.MIN_VALUE
        var min = Int.MAX_VALUE
        for ((i, v) in datas.withIndex()) {
            dataEntities.add(DataEntity(v, 0, i + 1))
            max = Math.max(v, max)
            min = Math.min(v, min)
        }

        dataSet.dataEntityList = dataEntities
        dataSet.lineColor = linecolor
        dataSet.drawAxis = false
        dataSet.bglineColor = bglinecolor
        dataSet.isAvgHeight = true
        dataSet.min = breakpoints[0]
        dataSet.max = breakpoints[breakpoints.size - 1]
        dataSet.rangeList = breakpoints.subList(1, breakpoints.size - 1)
        return dataSet
    }

    private fun startNoDataAnimation() {
        cancelNoDataAnimation()
        // The property name "noDataParentPadding" resolves to setNoDataParentPadding by
        // reflection, which is why that setter is @Keep; padding animates from dp10 to dp20.
        noDataAnimator = ObjectAnimator.ofInt(this,
                "noDataParentPadding",
                resources.getDimensionPixelSize(R.dimen.dp10),
                resources.getDimensionPixelSize(R.dimen.dp20))

        // Runs forever, going out and back over 2 s each way after a 100 ms delay.
        noDataAnimator?.repeatCount = ValueAnimator.INFINITE
        noDataAnimator?.repeatMode = ValueAnimator.REVERSE
        noDataAnimator?.duration = 2000
        noDataAnimator?.startDelay = 100
        noDataAnimator?.start()
    }

    override fun bindData() {
        updateChart()
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.dp100))
    }

    override fun createView(parent_card: ViewGroup): View {
        return layoutInflater.inflate(R.layout.home_card_hr_data, parent_card, false)
    }

    override fun bindViews(view: View) {
        multiChart = view.findViewById<View>(R.id.multiChart) as MultiLineChartView
        parentNoData = view.findViewById<View>(R.id.parentNoData)
        tvNoData = view.findViewById<View>(R.id.tvNoData) as TextView
        ivNoData = view.findViewById<View>(R.id.ivNoData) as ImageView
        tvAvgHr = view.findViewById<View>(R.id.tvAvgHr) as TextView
        tvDataDate = view.findViewById<View>(R.id.tvDataDate) as TextView
        tvAvgHrUnit = view.findViewById<View>(R.id.tvAvgHrUnit) as TextView
        multiChart.setLeftRightTextWidth(0, 0)
        multiChart.setDataOffset(20)
        multiChart.readyAnim()
    }

    override fun onPause() {
        cancelNoDataAnimation()
    }

    override fun onResume() {
        // Restarts the pulse only while the placeholder is visible.
        if (parentNoData.visibility == View.VISIBLE) noDataAnimator?.start()
    }

    @Keep
    fun setNoDataParentPadding(padding: Int) {
        parentNoData.setPadding(padding, padding, padding, padding)
    }

}

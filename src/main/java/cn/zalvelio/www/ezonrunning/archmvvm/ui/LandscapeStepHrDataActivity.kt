package cn.zalvelio.www.ezonrunning.archmvvm.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.DailyDataViewModel
import cn.zalvelio.www.ezonrunning.view.StepHrChartView
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataEntity
import cn.zalvelio.www.ezonrunning.view.dataset.StepHrChartDataSet
import cn.zalvelio.www.ezonrunning.view.dataset.ValueKFormatter
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.NumberUtils

/**
 * The week's steps, calories or heart rate across the whole screen, opened from the daily data
 * page's charts: isStep picks steps or calories (else heart rate), isKcal calories, isPhone the
 * phone's days (else the watch's). The days come from the day tables, as on the daily data page.
 */
class LandscapeStepHrDataActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_landscape_step_hr_data

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        val isStep = intent.getBooleanExtra("isStep", true)
        val isKcal = intent.getBooleanExtra("isKcal", false)
        val isPhone = intent.getBooleanExtra("isPhone", false)
        titleTopBar?.setTitle(getString(when {
            !isStep -> R.string.page_week_hr
            isKcal -> R.string.page_week_kcal
            else -> R.string.page_week_steps
        }))
        val week = DateUtils.getWeek()
        val start = week.first().date
        val end = week.last().date
        val userId = UserManager.getInstance().userId
        val model = ViewModelProvider(this).get(DailyDataViewModel::class.java)
        val values: Map<String, Int?> = when {
            !isStep -> model.queryHrData(start, end, userId).value!!.mapValues { it.value.entityValue }
            isPhone -> model.queryPhoneStepData(start, end, userId).value!!.mapValues { if (isKcal) it.value.kcal else it.value.step }
            else -> model.queryDeviceStepData(start, end, userId).value!!.mapValues { if (isKcal) it.value.kcal else it.value.value }
        }
        // Today is the last of the seven days; the heart-rate axis is fixed at 30 to 230.
        val dataSet = StepHrChartDataSet()
        dataSet.dataEntityList = week.mapIndexed { i, day ->
            StepHrChartDataEntity(NumberUtils.checkValue(values[day.date]), day.day, i == week.size - 1)
        }
        if (isStep) {
            dataSet.max = dataSet.dataEntityList.maxOf { it.value }
            val settings = UserManager.getInstance().userInfo?.settings
            dataSet.target = (if (isKcal) settings?.targetKcals else settings?.targetSteps) ?: 0
            dataSet.format = ValueKFormatter()
        } else {
            dataSet.max = 230
            dataSet.min = 30
        }
        val chart = findViewById<StepHrChartView>(R.id.step_chart_view)
        chart.setStepChart(isStep)
        chart.setStepHrChartDataSet(dataSet)
        chart.animData()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, isStep: Boolean, isKcal: Boolean, isPhone: Boolean) {
            context.startActivity(Intent(context, LandscapeStepHrDataActivity::class.java)
                .putExtra("isStep", isStep).putExtra("isKcal", isKcal).putExtra("isPhone", isPhone))
        }
    }
}

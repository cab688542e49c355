package cn.zalvelio.www.ezonrunning.archmvvm.utils

import android.content.Context
import cn.zalvelio.www.ezonrunning.archmvvm.ui.LandscapeStepHrDataActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.AllSportDataFragment
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RunSportItemFragment
import cn.zalvelio.www.ezonrunning.archmvvm.widget.Navigator

/**
 * Where the home cards lead. Page codes: 4 all sports, 5 outdoor runs, 6 indoor runs, 7 rides
 * (the summary card's parts, each listing the sports it counts), 17 the heart rate of the week.
 * Codes whose page this build does not hold (11 intensity, 16 sleep) open nothing.
 */
class DefaultNavigator : Navigator {

    private val jumper = object : Navigator.Jumper {
        override fun jump(context: Context, page: Int) = navigate(context, page)
    }

    override fun navigate(context: Context, page: Int, arg: Any?) {
        when (page) {
            4 -> AllSportDataFragment.showPart(context, AllSportDataFragment.ALL)
            5 -> AllSportDataFragment.showPart(context, RunSportItemFragment.RUN_OUT_DOOR)
            6 -> AllSportDataFragment.showPart(context, RunSportItemFragment.RUN_IN_DOOR)
            7 -> AllSportDataFragment.showPart(context, RunSportItemFragment.RUN_RIDE)
            17 -> LandscapeStepHrDataActivity.show(context, false, false, false)
        }
    }

    override fun getJumper(): Navigator.Jumper = jumper
}

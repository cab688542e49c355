package cn.zalvelio.www.ezonrunning.archmvvm.utils

import android.content.Context
import cn.zalvelio.www.ezonrunning.archmvvm.ui.LandscapeStepHrDataActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.AllSportDataFragment
import cn.zalvelio.www.ezonrunning.archmvvm.widget.Navigator
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes

/**
 * Where the home cards lead. Page codes: 4 all sports, 5 outdoor runs, 6 indoor runs, 7 rides,
 * 17 the heart rate of the week. Codes whose page this build does not hold (11 intensity, 16
 * sleep) open nothing.
 */
class DefaultNavigator : Navigator {

    private val jumper = object : Navigator.Jumper {
        override fun jump(context: Context, page: Int) = navigate(context, page)
    }

    override fun navigate(context: Context, page: Int, arg: Any?) {
        when (page) {
            4 -> AllSportDataFragment.show(context, SportTypes.SPORT_TYPE_FREE)
            5 -> AllSportDataFragment.show(context, SportTypes.SPORT_TYPE_OUTDOOR_RUN)
            6 -> AllSportDataFragment.show(context, SportTypes.SPORT_TYPE_INDOOR_RUN)
            7 -> AllSportDataFragment.show(context, SportTypes.SPORT_TYPE_CYCLING)
            17 -> LandscapeStepHrDataActivity.show(context, false, false, false)
        }
    }

    override fun getJumper(): Navigator.Jumper = jumper
}

package cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total

import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity

/**
 * The laps of a sport taken by hand (on the watch), listed as the kilometre splits are.
 */
open class CirclePageFragment : CheckinPageFragment() {

    override fun listsLap(lap: GPSLapInfoEntity): Boolean = lap.auto == 0
}

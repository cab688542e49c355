package cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total

import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.setupSportPages
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.showSportSummary

/**
 * The detail screen of an outdoor sport: its distance, time and pace above the overview, the
 * kilometre splits and the laps.
 */
class SportDetailOutDoorTotalActivity : SportDetailBaseActivity() {

    override fun activityResId(): Int = R.layout.activity_sport_detail

    override fun initContent() {
        setupSportPages(this, listOf(
            R.id.radar_text_indicator to { RadarPageFragment() },
            R.id.checkin_text_indicator to { CheckinPageFragment() },
            R.id.circle_text_indicator to { CirclePageFragment() }
        ))
        displayData()
    }

    override fun displayData() {
        showSportSummary(this, mSportMovementEntity!!, mMovementData)
    }

    override fun loadOnlineData() {
        displayData()
    }

    override fun loadOfflineData() {
        displayData()
    }
}

package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import cn.zalvelio.www.ezonrunning.R

/**
 * The detail screen of an indoor sport or one without a distance: its figures above the overview with its steps,
 * the kilometre splits and the laps.
 */
class SportDetailInDoorActivity : SportDetailBaseActivity() {

    override fun activityResId(): Int = R.layout.activity_sport_detail

    override fun initContent() {
        setupSportPages(this, listOf(
            R.id.radar_text_indicator to { RadarDetailFragment() },
            R.id.checkin_text_indicator to { CheckinDetailFragment() },
            R.id.circle_text_indicator to { CircleDetailFragment() }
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

package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.RadarPageFragment

/**
 * The overview page of an indoor sport: that of RadarPageFragment, with the steps under its start.
 */
class RadarDetailFragment : RadarPageFragment() {

    override fun showPage() {
        super.showPage()
        val entity = viewModel.sportMovementEntity ?: return
        val time = requireView().findViewById<TextView>(R.id.tv_time)
        time.text = getString(R.string.format_sport_steps, time.text, entity.totalSteps, entity.avgSteps)
    }
}

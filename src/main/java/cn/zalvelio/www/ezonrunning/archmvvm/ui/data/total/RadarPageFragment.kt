package cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.DetailFragment
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.sportTypeName
import cn.zalvelio.www.ezonrunning.utils.RadarAnimator
import cn.zalvelio.www.ezonrunning.view.RadarView
import com.yxy.lib.base.utils.DateUtils
import java.util.Date

/**
 * The overview page of a sport: its type and start, and the radar of its indicators once the
 * server's result is there.
 */
open class RadarPageFragment : DetailFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_sport_detail_radar

    override fun showPage() {
        val entity = viewModel.sportMovementEntity ?: return
        val root = requireView()
        root.findViewById<TextView>(R.id.tv_sport_type).text = sportTypeName(requireActivity(), entity.sportType)
        root.findViewById<TextView>(R.id.tv_time).text =
            DateUtils.getFormater(getString(R.string.format_time)).format(Date(entity.startTimestamp))
        val radarView = root.findViewById<RadarView>(R.id.radar_view)
        val noData = root.findViewById<View>(R.id.tv_no_data)
        radarView.visibility = View.GONE
        noData.visibility = View.VISIBLE
        viewModel.movementLiveData().observe(viewLifecycleOwner, Observer { data ->
            if (data.radarCount > 0) {
                radarView.visibility = View.VISIBLE
                noData.visibility = View.GONE
                RadarAnimator(radarView, data.radarList, Color.rgb(93, 154, 255), Color.LTGRAY, data.hrPieCount > 0).start()
            }
        })
    }
}

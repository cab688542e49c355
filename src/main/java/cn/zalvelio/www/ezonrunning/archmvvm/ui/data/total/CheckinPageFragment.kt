package cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.DetailFragment
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils
import com.yxy.lib.base.utils.NumberUtils

/**
 * The kilometre splits of a sport (its automatic laps): the distance reached, the split's time and
 * pace.
 */
open class CheckinPageFragment : DetailFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_sport_detail_laps

    /** Which of the sport's laps the page lists. */
    protected open fun listsLap(lap: GPSLapInfoEntity): Boolean = lap.auto == 1

    override fun showPage() {
        val laps = viewModel.getLaps().filter { listsLap(it) }
        val root = requireView()
        root.findViewById<View>(R.id.tv_no_data).visibility = if (laps.isEmpty()) View.VISIBLE else View.GONE
        val list = root.findViewById<RecyclerView>(R.id.recycleview)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = LapAdapter(laps)
    }

    private class LapHolder(view: View) : RecyclerView.ViewHolder(view)

    private class LapAdapter(private val laps: List<GPSLapInfoEntity>) : RecyclerView.Adapter<LapHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LapHolder =
            LapHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sport_detail_lap, parent, false))

        override fun getItemCount(): Int = laps.size

        override fun onBindViewHolder(holder: LapHolder, position: Int) {
            val lap = laps[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_distance).text = NumberUtils.formatKMKeepTwoNumber(lap.metres)
            view.findViewById<TextView>(R.id.tv_time).text = PaceFormatUtils.formatDuration(false, lap.duration)
            view.findViewById<TextView>(R.id.tv_notify_pace).text = PaceFormatUtils.formatPace(lap.avg_pace.toFloat(), true, true)
        }
    }
}

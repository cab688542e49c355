package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RunSportItemFragment
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.ui.base.FragmentLoaderActivity
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.NumberUtils
import java.util.Date

/**
 * All the user's sports of one kind, newest first, opened from the sport page; a tap opens the
 * sport's detail screen. The kind is the sport page's code: 2 outdoor run, 3 speed run, 1 target
 * time, 6 indoor walk, 8 trail run, 0 all the other sports. Opened from a part of the home's
 * summary card (showPart), they are the sports that part counts: those of a page of the sport page
 * (RunSportItemFragment.pageOf), or all.
 */
class AllSportDataFragment : BaseFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_sport_detail_laps

    override fun initView(savedInstanceState: Bundle?) {
        val args = arguments ?: Bundle()
        val sports = DBDaoFactory.getSportMovementDao().queryAll(UserManager.getInstance().userId).filter {
            if (args.containsKey(KEY_PART)) args.getInt(KEY_PART).let { part -> part == ALL || RunSportItemFragment.pageOf(it.sportType) == part }
            else kindOf(it.sportType) == args.getInt(KEY_SPORT_TYPE)
        }
        val root = requireView()
        root.findViewById<View>(R.id.tv_no_data).visibility = if (sports.isEmpty()) View.VISIBLE else View.GONE
        val list = root.findViewById<RecyclerView>(R.id.recycleview)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = SportAdapter(sports)
    }

    private class SportHolder(view: View) : RecyclerView.ViewHolder(view)

    private class SportAdapter(private val sports: List<SportMovementEntity>) : RecyclerView.Adapter<SportHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SportHolder =
            SportHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sport_detail_lap, parent, false))

        override fun getItemCount(): Int = sports.size

        override fun onBindViewHolder(holder: SportHolder, position: Int) {
            val sport = sports[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_distance).text =
                DateUtils.getFormater(view.context.getString(R.string.format_time)).format(Date(sport.startTimestamp))
            view.findViewById<TextView>(R.id.tv_time).text = NumberUtils.formatKMKeepTwoNumber(sport.totalMetres) + " km"
            view.findViewById<TextView>(R.id.tv_notify_pace).text = PaceFormatUtils.formatTime(sport.duration.toLong())
            view.setOnClickListener { SportDetailBaseActivity.show(view.context, sport) }
        }
    }

    companion object {
        private const val KEY_SPORT_TYPE = "sportType"
        private const val KEY_PART = "part"

        /** The whole summary card's part: all sports. */
        const val ALL = -1

        /** The sport page's code of a sport type. */
        private fun kindOf(sportType: Int): Int = when (sportType) {
            SportTypes.SPORT_TYPE_OUTDOOR_RUN -> 2
            SportTypes.SPORT_TYPE_SPEED_RUN -> 3
            SportTypes.SPORT_TYPE_TARGET_TIME -> 1
            SportTypes.SPORT_TYPE_INDOOR_WALK -> 6
            SportTypes.SPORT_TYPE_TRAIL_RUN -> 8
            else -> 0
        }

        @JvmStatic
        fun show(context: Context, sportType: Int) {
            FragmentLoaderActivity.show(context, AllSportDataFragment::class.java, Bundle().apply {
                putInt(KEY_SPORT_TYPE, sportType)
            })
        }

        /** The sports of a part of the home's summary card: a page of the sport page, or ALL. */
        fun showPart(context: Context, page: Int) {
            FragmentLoaderActivity.show(context, AllSportDataFragment::class.java, Bundle().apply {
                putInt(KEY_PART, page)
            })
        }
    }
}

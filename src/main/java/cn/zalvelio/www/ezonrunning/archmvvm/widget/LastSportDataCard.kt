package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils
import com.yxy.lib.base.utils.NumberUtils

/** Home card of the newest sport: its distance and time; a tap opens its details. */
class LastSportDataCard : BaseHomeCard("LastSportDataCard") {

    override fun createView(parent_card: ViewGroup): View =
        layoutInflater.inflate(R.layout.home_card_last_sport, parent_card, false)

    override fun bindData() {
        val sport = data as SportMovementEntity
        view.findViewById<TextView>(R.id.tv_distance).text = NumberUtils.formatKMKeepTwoNumber(sport.totalMetres) + " km"
        view.findViewById<TextView>(R.id.tv_time).text = PaceFormatUtils.formatTime(sport.duration.toLong())
        view.setOnClickListener { SportDetailBaseActivity.show(it.context, sport) }
    }
}

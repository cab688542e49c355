/*
 * Shows a home card with the total time of one sleep record and a title picked by device type, and
 * passes taps to the navigator's jumper. bindViews stores the views in lateinit fields and
 * bindData reads them, so bindViews must run on the inflated view before bindData, or the field
 * access throws.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalvelio.www.database.entity.SleepEvalEntity
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.app.LibApplication

class SleepDataCard : BaseHomeCard("SleepDataCard") {
    private lateinit var tvTotalTime: TextView
    private lateinit var parentSportCard: View
    private lateinit var tvTitle: TextView
    override fun createView(parent_card: ViewGroup): View {
        return layoutInflater.inflate(R.layout.home_card_sleep_data, parent_card, false)
    }

    override fun bindViews(view: View) {
        tvTotalTime = view.findViewById<View>(R.id.tv_total_time) as TextView
        parentSportCard = view.findViewById<View>(R.id.parent_sport_card)
        tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindData() {
        // The cast throws if data is null or is not a SleepEvalEntity.
        val entity: SleepEvalEntity = data as SleepEvalEntity
        // Deep, light and wake times are added together, and any total of zero or below shows the
        // no-data text.
        val total: Int = entity.deepSleepTime + entity.lightSleepTime + entity.wakeupTime
        when {
            total > 0 -> {
                // The total is split by 60, so 130 gives 2 hours and 10 minutes for the format
                // string.
                val hours: Int = total / 60
                val minutes: Int = total % 60
                tvTotalTime.text = LibApplication.getFormatString(R.string.text_text_sleep_min_format, hours, minutes)
            }
            else -> {
                tvTotalTime.text = LibApplication.getString(R.string.text_no_data)
            }
        }
        // A deviceTypeId of -1 picks the sport-time title, and every other value picks the sleep
        // title.
        tvTitle.setText(when (entity.deviceTypeId) {
            -1L -> R.string.text_today_sport_time
            else -> R.string.text_today_sleep
        })
        view.setOnClickListener(SleepCardClickListener)
    }

    /**
     * One stateless listener is shared by every card, and a tap does nothing when getJumper
     * returns null.
     */
    private object SleepCardClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            NavigatorHolder.navigator.getJumper()?.jump(v.context, 16)
        }
    }
}

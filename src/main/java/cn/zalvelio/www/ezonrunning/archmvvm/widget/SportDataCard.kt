/*
 * Fills a home card from a MovementVolumeResponse with outdoor distance, the indoor value, ride
 * distance and outdoor calories. It also sends taps on the whole card and on its three sections to
 * the navigator's jumper. Each bindData looks the views up again, then sets the texts and
 * listeners. It then starts a glass effect only on the sections whose numbers differ from the
 * previous response. The previous response is kept in lastResponse, so the comparison only happens
 * across repeated binds on the same card instance.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils
import cn.zalvelio.www.ezonrunning.view.GlassCoverEffectView
import com.zalvelio.protocbuf.entity.Movement.MovementVolumeResponse
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.NumberUtils

class SportDataCard : BaseHomeCard("SportDataCard") {
    /**
     * The glass views are looked up again in every bindData. They stay null before the first bind
     * or when the layout lacks the id, and then the start call is skipped.
     */
    private var outdoorGlass: GlassCoverEffectView? = null
    private var indoorGlass: GlassCoverEffectView? = null
    private var rideGlass: GlassCoverEffectView? = null

    /**
     * Holds the response from the previous bind and is null until the first bindData finishes.
     */
    private var lastResponse: MovementVolumeResponse? = null
    override fun createView(parent_card: ViewGroup): View {
        return layoutInflater.inflate(R.layout.home_card_sport_summary, parent_card, false)

    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The four listeners are stateless singletons that differ only in the code passed to jump, and
     * a tap does nothing when getJumper returns null.
     */
    private object SportSummaryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            NavigatorHolder.navigator.getJumper()?.jump(v.context, 4)
        }
    }

    private object OutdoorClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            NavigatorHolder.navigator.getJumper()?.jump(v.context, 5)
        }
    }

    private object IndoorClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            NavigatorHolder.navigator.getJumper()?.jump(v.context, 6)
        }
    }

    private object RideClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            NavigatorHolder.navigator.getJumper()?.jump(v.context, 7)
        }
    }

    override fun bindData() {
        val response: MovementVolumeResponse = data as MovementVolumeResponse
        outdoorGlass = view.findViewById(R.id.view_glass_outdoor)
        indoorGlass = view.findViewById(R.id.view_glass_indoor)
        rideGlass = view.findViewById(R.id.view_glass_ride)
        val tvOutdoor = view.findViewById<TextView>(R.id.tv_outdoor)
        val tvIndoor = view.findViewById<TextView>(R.id.tv_indoor)
        val tvRide = view.findViewById<TextView>(R.id.tv_ride)
        val tvTotalKcal = view.findViewById<TextView>(R.id.tv_total_kcal)
        // Distances are cut to Int with toInt() before formatting and get a fixed km suffix. The
        // calorie line uses outdoorTotalKcals only.
        tvOutdoor.text = NumberUtils.formatKMKeepTwoNumber(response.outdoorTotal.toInt()) + "km"
        tvIndoor.text = PaceFormatUtils.format(response.indoorTotal)
        tvRide.text = NumberUtils.formatKMKeepTwoNumber(response.outdoorRide.toInt()) + "km"
        tvTotalKcal.text = LibApplication.getFormatString(R.string.com_gen_text499, response.outdoorTotalKcals)

        view.setOnClickListener(SportSummaryClickListener)
        view.findViewById<View>(R.id.ll_all_outdoor).setOnClickListener(OutdoorClickListener)
        view.findViewById<View>(R.id.ll_all_indoor).setOnClickListener(IndoorClickListener)
        view.findViewById<View>(R.id.ll_all_ride).setOnClickListener(RideClickListener)

        // This must run before lastResponse is replaced, or the new response would be compared
        // with itself and no glass would ever start.
        animateChangedGlass(response)
        lastResponse = response
    }

    private fun animateChangedGlass(response: MovementVolumeResponse) {
        // On the first bind there is nothing to compare against, so no glass animates.
        val last = lastResponse ?: return
        // The outdoor glass reacts to a change in either outdoor distance or outdoor calories,
        // while the indoor and ride glasses each watch a single field.
        if (last.outdoorTotal != response.outdoorTotal || last.outdoorTotalKcals != response.outdoorTotalKcals) {
            outdoorGlass?.start()
        }
        if (last.indoorTotal != response.indoorTotal) {
            indoorGlass?.start()
        }
        if (last.outdoorRide != response.outdoorRide) {
            rideGlass?.start()
        }
    }
}

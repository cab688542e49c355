/*
 * Shows a recovery state as a half-circle gauge with a level text and a label, chosen from the
 * hour field of a RecoveryTimeData, and passes taps to the navigator's jumper. bindData tests five
 * hour bands in order. Each band sets the level text and a gradient that runs from the walk colour
 * to an end colour for that band. It also sets the shared max shader colour and a fixed progress
 * value with its label.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.archmvvm.entity.RecoveryTimeData
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.view.HalfCircleProgressView
import com.yxy.lib.base.app.LibApplication

class SportIntensityCard : BaseHomeCard("SportIntensity") {
    override fun createView(parent_card: ViewGroup): View {
        return layoutInflater.inflate(R.layout.home_card_sport_intensity, parent_card, false)
    }

    /**
     * This stateless singleton is shared by all instances, and a null jumper turns the tap into a
     * no-op.
     */
    private object IntensityClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            NavigatorHolder.navigator.getJumper()?.jump(v.context, 11)

        }
    }

    override fun bindData() {
        // The cast throws if data is null or is not a RecoveryTimeData.
        val recoveryTimeData: RecoveryTimeData = data as RecoveryTimeData
        val hour: Int = recoveryTimeData.hour
        val siTv = view.findViewById<TextView>(R.id.si_tv)
        val halfCircleProgressView = view.findViewById<HalfCircleProgressView>(R.id.viewSportIntensity)
        // The intensity level shown depends on the remaining recovery hours
        when {
            hour < 6 -> {
                // sportMin matters only in this lowest band. A value of 30 or more shows light3,
                // the same text as the next band, and anything less shows light1.
                siTv.text = LibApplication.getString(when (recoveryTimeData.sportMin >= 30) {
                    true -> R.string.light3
                    false -> R.string.light1
                })
                halfCircleProgressView.setForegroundColor(LibApplication.getColor(R.color.sport_color_walk), endColor = LibApplication.getColor(R.color.sport_color_walk))
                halfCircleProgressView.setForegroundShaderColor(LibApplication.getColor(R.color.sport_color_max))
                // Progress rises as 10, 30, 60, 80 and 100 across the bands, and the middle text
                // argument is always empty.
                halfCircleProgressView.setNewProgress(10, "", LibApplication.getString(R.string.light))
            }
            hour < 12 -> {
                siTv.text = LibApplication.getString(R.string.light3)
                halfCircleProgressView.setForegroundColor(LibApplication.getColor(R.color.sport_color_walk), endColor = LibApplication.getColor(R.color.sport_color_walk))
                halfCircleProgressView.setForegroundShaderColor(LibApplication.getColor(R.color.sport_color_max))
                halfCircleProgressView.setNewProgress(30, "", LibApplication.getString(R.string.com_gen_text344))
            }
            hour < 24 -> {
                siTv.text = LibApplication.getString(R.string.light5)
                halfCircleProgressView.setForegroundColor(LibApplication.getColor(R.color.sport_color_walk), endColor = LibApplication.getColor(R.color.sport_color_ride))
                halfCircleProgressView.setForegroundShaderColor(LibApplication.getColor(R.color.sport_color_max))
                halfCircleProgressView.setNewProgress(60, "", LibApplication.getString(R.string.light4))
            }
            // For hours 24 to 35 the end colour switches to the indoor colour, and from 36 hours
            // on it uses the max colour.
            hour < 36 -> {
                siTv.text = LibApplication.getString(R.string.light7)
                halfCircleProgressView.setForegroundColor(LibApplication.getColor(R.color.sport_color_walk), endColor = LibApplication.getColor(R.color.sport_color_indoor))
                halfCircleProgressView.setForegroundShaderColor(LibApplication.getColor(R.color.sport_color_max))
                halfCircleProgressView.setNewProgress(80, "", LibApplication.getString(R.string.light6))
            }
            else -> {
                siTv.text = LibApplication.getString(R.string.light7)
                halfCircleProgressView.setForegroundColor(LibApplication.getColor(R.color.sport_color_walk), endColor = LibApplication.getColor(R.color.sport_color_max))
                halfCircleProgressView.setForegroundShaderColor(LibApplication.getColor(R.color.sport_color_max))
                halfCircleProgressView.setNewProgress(100, "", LibApplication.getString(R.string.light8))
            }
        }
        view.setOnClickListener(IntensityClickListener)
    }
}

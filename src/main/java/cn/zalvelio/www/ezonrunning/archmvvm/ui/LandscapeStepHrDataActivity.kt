package cn.zalvelio.www.ezonrunning.archmvvm.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The week's steps or heart rate across the whole screen, opened from the daily data page:
 * isStep picks steps (else heart rate), isDevice the watch's data (else the phone's), isKcal
 * calories instead of steps.
 */
class LandscapeStepHrDataActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        val isStep = intent.getBooleanExtra("isStep", true)
        val isKcal = intent.getBooleanExtra("isKcal", false)
        titleTopBar?.setTitle(getString(when {
            !isStep -> R.string.page_week_hr
            isKcal -> R.string.page_week_kcal
            else -> R.string.page_week_steps
        }))
    }

    companion object {
        @JvmStatic
        fun show(context: Context, isStep: Boolean, isDevice: Boolean, isKcal: Boolean) {
            context.startActivity(Intent(context, LandscapeStepHrDataActivity::class.java)
                .putExtra("isStep", isStep).putExtra("isDevice", isDevice).putExtra("isKcal", isKcal))
        }
    }
}

package cn.zalvelio.www.ezonrunning.archmvvm.ui.mara

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The posts of a race on the race calendar, opened from a sport's result.
 */
class MaraPostListActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_race_posts))
    }

    companion object {
        const val KEY_RACE_CALENDAR_ID = "raceCalendarId"

        @JvmStatic
        fun show(context: Context, raceCalendarId: Long) {
            context.startActivity(Intent(context, MaraPostListActivity::class.java).putExtra(KEY_RACE_CALENDAR_ID, raceCalendarId))
        }
    }
}

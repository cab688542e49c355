package cn.zalvelio.www.ezonrunning.archmvvm.ui.ezonteam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * One event of a running team, opened from a scanned team code.
 */
class EzonTeamActDetailActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_team_activity))
    }

    companion object {
        @JvmStatic
        fun show(context: Context, activityId: Long, fromList: Boolean) {
            context.startActivity(Intent(context, EzonTeamActDetailActivity::class.java)
                .putExtra("activityId", activityId).putExtra("fromList", fromList))
        }
    }
}

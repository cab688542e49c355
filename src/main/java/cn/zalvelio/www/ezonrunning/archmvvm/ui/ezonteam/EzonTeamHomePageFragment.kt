package cn.zalvelio.www.ezonrunning.archmvvm.ui.ezonteam

import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseFragment

/**
 * The home page of a running team, opened from a scanned team code (with a member or an event to show).
 */
class EzonTeamHomePageFragment : BaseFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_plain_page

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.tv_text)?.setText(R.string.page_team)
    }

    companion object {
        @JvmStatic
        fun show(context: android.content.Context, groupId: Long, memberId: Long, activityId: Long) {
            com.yxy.lib.base.ui.base.FragmentLoaderActivity.show(context, EzonTeamHomePageFragment::class.java, Bundle().apply {
                putLong("groupId", groupId)
                putLong("memberId", memberId)
                putLong("activityId", activityId)
            })
        }
    }
}

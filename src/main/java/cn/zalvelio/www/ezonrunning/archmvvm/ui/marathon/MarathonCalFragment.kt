package cn.zalvelio.www.ezonrunning.archmvvm.ui.marathon

import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseFragment

/**
 * The marathon calendar tab of the discover page.
 */
class MarathonCalFragment : BaseFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_plain_page

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.tv_text)?.setText(R.string.page_marathon_calendar)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MarathonCalFragment()
    }
}

package cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub

import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseFragment

/**
 * The races tab of the discover page.
 */
class RaceFragment : BaseFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_plain_page

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.tv_text)?.setText(R.string.page_races)
    }

    companion object {
        @JvmStatic
        fun newInstance() = RaceFragment()
    }
}

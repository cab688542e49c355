package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseFragment

/**
 * All the user's sports of one type, opened from the sport page.
 */
class AllSportDataFragment : BaseFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_plain_page

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.tv_text)?.setText(R.string.page_all_sport_data)
    }

    companion object {
        @JvmStatic
        fun show(context: android.content.Context, sportType: Int) {
            com.yxy.lib.base.ui.base.FragmentLoaderActivity.show(context, AllSportDataFragment::class.java, Bundle().apply {
                putInt("sportType", sportType)
            })
        }
    }
}

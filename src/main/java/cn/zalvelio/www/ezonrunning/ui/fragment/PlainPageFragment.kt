package cn.zalvelio.www.ezonrunning.ui.fragment

import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.widget.TitleTopBar

/**
 * A page that FragmentLoaderActivity opens by key and the tree lacks: it shows the title of its
 * job, the caller's "title" argument when it passes one.
 */
open class PlainPageFragment(private val titleRes: Int = 0) : BaseFragment() {

    override fun fragmentResId(): Int = R.layout.fragment_plain_page

    override fun buildTitleTopBar(bar: TitleTopBar?) {
        bar?.setTitle(title())
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.findViewById<TextView>(R.id.tv_text)?.text = title()
    }

    private fun title(): String = arguments?.getString("title") ?: if (titleRes != 0) getString(titleRes) else ""
}

class LogOffCaptchaFragment : PlainPageFragment(R.string.text_logoff)

class GenQrcodeFragment : PlainPageFragment(R.string.com_gen_text465)

class BestScoreFragment : PlainPageFragment(R.string.page_best_score)

package cn.zalvelio.www.ezonrunning.archmvvm.ui.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The feedback page that the drawer opens.
 */
class FeedbackActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_feedback))
    }

    companion object {
        @JvmStatic
        fun show(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}

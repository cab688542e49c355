package cn.zalvelio.www.ezonrunning.archmvvm.ui.training

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The training guide that the home page opens when the training channel asks for it.
 */
class TrainingDirectActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_training_direct))
    }

    companion object {
        @JvmStatic
        fun show(context: Context?) {
            context?.startActivity(Intent(context, TrainingDirectActivity::class.java))
        }
    }
}

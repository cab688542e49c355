package cn.zalvelio.www.ezonrunning.archmvvm.ui.grow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.GrowthViewModel
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.ui.base.BaseActivity
import javax.inject.Inject

/** The user's growth value and level, opened from the drawer. */
class MyGrowthActivity : BaseActivity() {

    /** Filled in by MainComponent (MyGrowthActivity_MembersInjector). */
    @Inject
    lateinit var viewModel: GrowthViewModel

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_growth))
        val value = UserManager.getInstance().userInfo?.ezonGrowthValue ?: 0
        findViewById<TextView>(R.id.tv_text).text = getString(R.string.growth_value_level, value, getLevel(value))
    }

    companion object {
        /** Growth needed for each level after the first. */
        private val LEVEL_STEPS = intArrayOf(100, 300, 600, 1000, 2000, 4000, 8000)

        @JvmStatic
        fun getLevel(growthValue: Int): Int = 1 + LEVEL_STEPS.count { growthValue >= it }

        /** The badge of the level; one plain badge serves every level in this build. */
        @JvmStatic
        fun getLevelResId(growthValue: Int): Int = R.drawable.bg_level_badge

        @JvmStatic
        fun show(context: Context) {
            context.startActivity(Intent(context, MyGrowthActivity::class.java))
        }
    }
}

package cn.zalvelio.www.ezonrunning.ui

import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.ui.fragment.TargetSetFragment
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The daily step target, opened from the drawer: the target wheel starts at the user's target and
 * the page closes with the picked one.
 */
class TargetSetActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_target_set

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = TargetSetFragment()
        fragment.arguments = Bundle().apply {
            putString("title", getString(R.string.page_step_target))
            putInt("target", UserManager.getInstance().userInfo?.settings?.targetSteps ?: 0)
            putInt("min", 1000)
            putInt("max", 50000)
            putInt("step", 1000)
        }
        supportFragmentManager.beginTransaction().add(R.id.vp_parent, fragment).commitNow()
    }
}

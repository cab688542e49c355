package cn.zalvelio.www.ezonrunning.ui

import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.ui.fragment.TargetSetFragment
import cn.zalvelio.www.http.UserManager
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.ui.base.FragmentLoaderActivity

/**
 * The daily step target, opened from the drawer: the target wheel (TargetSetFragment, on its own
 * page) starts at the user's target, and the target it returns is saved in the account's settings
 * on the server, which the user info keeps.
 */
class TargetSetActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        FragmentLoaderActivity.showForResult(this, TargetSetFragment::class.java, Bundle().apply {
            putString("title", getString(R.string.page_step_target))
            putInt("target", UserManager.getInstance().userInfo?.settings?.targetSteps ?: 0)
            putInt("min", 1000)
            putInt("max", 50000)
            putInt("step", 1000)
        }, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val info = UserManager.getInstance().userInfo
        if (resultCode == RESULT_OK && data != null && info != null) {
            val settings = info.settings.toBuilder().setTargetSteps(data.getIntExtra("target", 0))
            UserManager.getInstance().updateUserInfo(applicationContext, info.toBuilder().setSettings(settings).build(), null)
        }
        finish()
    }
}

package cn.zalvelio.www.ezonrunning.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/** The search for a watch to bind, opened by the main page's add-device action. */
class SearchDeviceActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_search_device))
    }

    companion object {
        @JvmStatic
        fun open(activity: Activity, fromMain: Boolean) {
            activity.startActivity(Intent(activity, SearchDeviceActivity::class.java).putExtra("fromMain", fromMain))
        }
    }
}

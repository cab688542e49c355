package cn.zalvelio.www.ezonrunning.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.ezonrunning.R
import com.elbevik.android4g2.widget.proxy.SearchWatchProxy
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The search for a watch to bind, opened by the main page's add-device action: the older app's
 * search dialog, pairing and binding (SearchWatchProxy), which put the watch on the account's devices.
 */
class SearchDeviceActivity : BaseActivity() {

    private lateinit var searchWatchProxy: SearchWatchProxy

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_search_device))
        searchWatchProxy = SearchWatchProxy(this)
        searchWatchProxy.initSearchDialog()
    }

    /** Bluetooth switched on at the search's request: the search shows. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SearchWatchProxy.REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            searchWatchProxy.showSearchDialog()
        }
    }

    companion object {
        @JvmStatic
        fun open(activity: Activity, fromMain: Boolean) {
            activity.startActivity(Intent(activity, SearchDeviceActivity::class.java).putExtra("fromMain", fromMain))
        }
    }
}

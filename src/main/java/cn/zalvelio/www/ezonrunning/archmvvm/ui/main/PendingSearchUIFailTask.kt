package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import com.yxy.lib.base.widget.LoadingDialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The wait for a searched watch: when it has not connected within the search time, the search
 * ends on the home page with a tip.
 */
class PendingSearchUIFailTask(
    private val fragment: HomeFragment,
    private val fromClick: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(30_000L)
        ThemeColorUtils.runOnMain {
            fragment.searchingDeviceList.clear()
            execute()
        }
    }

    fun execute() {
        // Skips the update once the fragment has no activity, since getString and the view need
        // one.
        if (fragment.isDetached || fragment.activity == null) {
            return
        }
        fragment.view?.findViewById<RecyclerView>(R.id.watch_recycler_view)?.adapter?.notifyDataSetChanged()

        // fromClick selects which of two tips is shown.
        val tip = fragment.getString(if (fromClick) R.string.device_yet_connect else R.string.yet_search_device)
        LoadingDialogHelper.showToast(tip)
    }
}

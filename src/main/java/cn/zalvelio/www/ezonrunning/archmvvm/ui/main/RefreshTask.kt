package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Ends the spinner of the home page's pull a moment after the refresh was asked for.
 */
class RefreshTask(private val listener: RefreshListener) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1500L)
        ThemeColorUtils.runOnMain {
            listener.fragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
    }
}

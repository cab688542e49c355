/*
 * A pull-to-refresh on the home page starts a RefreshTask and has both view models reload their
 * data.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils

class RefreshListener(internal val fragment: HomeFragment) :
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        // The job is not kept, so a later refresh cannot cancel this one.
        ThemeColorUtils.launchTask(task = RefreshTask(this))

        fragment.mainViewModel.refreshData()

        fragment.mensesViewModel.refresh()
    }

}

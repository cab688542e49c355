/*
 * Keeps the home page's watch list in step with connection changes. A connect marks only the
 * matching device as connected, and a disconnect marks every device as disconnected. A delayed job
 * on the main thread then redraws the list, scrolls to the matched row and refreshes battery info.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.archmvvm.entity.ConnectStatusData
import kotlinx.coroutines.delay

class ConnectStatusObserver<T>(private val fragment: HomeFragment) :
    Observer<ConnectStatusData> {

    override fun onChanged(status: ConnectStatusData) {
        status?.let { data ->
            var index = -1

            if (data.isConnect) {
                fragment.stopSearchUITask()

                // index keeps the last matching position, so it stays -1 when no listed device
                // matches the connected one.
                fragment.deviceList.forEachIndexed { position, deviceStatus ->
                    val isTarget =
                        data.device!!.compare(deviceStatus.deviceEntity!!.type, deviceStatus.deviceEntity!!.uuid)
                    deviceStatus.isConnect = isTarget
                    if (isTarget) {
                        index = position
                    }
                }
            } else {
                fragment.dismissLowBatteryDialog()
                fragment.deviceList.forEach {
                    it.isConnect = false
                }
            }

            // Cancelling the pending job means a burst of changes within 200 ms gives one redraw,
            // using the latest index.
            fragment.scrollJob?.cancel()

            // Refresh the watch list on the main thread after a short delay
            fragment.scrollJob = ThemeColorUtils.launchTask(task = {
                delay(200L)
                ThemeColorUtils.runOnMain {
                    fragment.view!!.findViewById<RecyclerView>(R.id.watch_recycler_view).adapter?.notifyDataSetChanged()
                    if (index >= 0) {
                        fragment.view!!.findViewById<RecyclerView>(R.id.watch_recycler_view).smoothScrollToPosition(index)
                    }
                    // This runs with index -1 after a disconnect or when nothing matched.
                    fragment.updateBatteryInfo(index)
                }
            })


        }
    }

}

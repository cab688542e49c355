/*
 * A click on a row's search button makes that watch the single device being searched, redraws the
 * list and starts the fragment's search-fail timer. Then it stops any BLE scan.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DeviceStatus
import com.elbevik.android4g2.service.BLEManagerProxy
import com.yxy.lib.base.widget.LoadingDialogHelper

class SearchClickListener(
    private val holder: HomeFragment.WatchViewHolder,
    private val deviceStatus: DeviceStatus
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bleManagerProxy = BLEManagerProxy.getInstance()
        // When a watch is already connected, this shows a tip and returns early, so the scan is
        // left running.
        if (bleManagerProxy.isConnected) {
            LoadingDialogHelper.showToastRes(R.string.has_device_connect)
            return
        }
        deviceStatus.deviceEntity?.let {
            // Searching entries are keyed by "<type>_<uuid>"
            val key = "${it.type}_${it.uuid}"
            // A second tap on a watch already being searched does nothing more and starts no
            // second timer. Clearing first keeps at most one key in the list.
            if (!holder.fragment.searchingDeviceList.contains(key)) {
                holder.fragment.searchingDeviceList.clear()
                holder.fragment.searchingDeviceList.add(key)
                holder.fragment.view!!.findViewById<RecyclerView>(R.id.watch_recycler_view).adapter?.notifyDataSetChanged()
                holder.fragment.pendingSearchUIFailTask(true)
            }
        }
        // This runs whenever no watch is connected, even if the entity is null or already being
        // searched.
        BLEManagerProxy.getInstance().stopScan()
    }
}

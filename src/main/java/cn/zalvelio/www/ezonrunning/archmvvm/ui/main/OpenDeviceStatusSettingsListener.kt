/*
 * A row click opens settings for the entity inside a DeviceStatus, through the holder's
 * readyOpenDeviceSettings.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DeviceStatus

class OpenDeviceStatusSettingsListener(
    private val holder: HomeFragment.WatchViewHolder,
    private val deviceStatus: DeviceStatus
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A status with no deviceEntity makes the click do nothing.
        deviceStatus.deviceEntity?.let {
            holder.readyOpenDeviceSettings(it)
        }
    }

}

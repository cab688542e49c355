/*
 * After a device list refresh, opens the settings page for the fresh copy of one device, looked up
 * by uuid and type_id, then hides the loading indicator.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.http.UserManager

class DeviceRefreshCallback(
    private val holder: HomeFragment.WatchViewHolder,
    private val device: DeviceEntity
) :
    UserManager.DeviceRefreshListener {
    override fun onDeviceRefresh(data: MutableList<DeviceEntity>) {
        var target: DeviceEntity? = null
        // The labelled run lets return@loop stop forEach at the first match.
        run loop@{
            data.forEach {
                if (device.uuid == it.uuid && device.type_id == it.type_id) {
                    target = it
                    return@loop
                }
            }
        }

        holder.fragment.hideLoading()

        // If the refreshed list lacks the device, the copy held since construction is used.
        holder.openDeviceSettings(target ?: device)
    }

}

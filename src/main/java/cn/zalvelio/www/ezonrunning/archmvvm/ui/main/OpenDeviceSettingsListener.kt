/*
 * A click on a row opens settings for the DeviceEntity fixed at construction, through the holder's
 * readyOpenDeviceSettings.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import cn.zalvelio.www.database.entity.DeviceEntity

class OpenDeviceSettingsListener(
    private val holder: HomeFragment.WatchViewHolder,
    private val device: DeviceEntity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.readyOpenDeviceSettings(device)
    }

}

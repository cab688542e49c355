package cn.zalvelio.www.ezonrunning.archmvvm.entity

import cn.zalvelio.www.database.entity.DeviceEntity

/**
 * One watch row of the home page: the saved device, whether it is connected, its sync progress in
 * percent (0 when idle), its battery (-1 when unknown) and whether satellite data is being sent.
 */
class DeviceStatus(
    var deviceEntity: DeviceEntity?,
    var isConnect: Boolean,
    var progress: Int,
    var battery: Int
) {
    var syncingAgps: Boolean = false
}

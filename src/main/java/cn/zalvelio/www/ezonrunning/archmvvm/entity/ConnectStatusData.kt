package cn.zalvelio.www.ezonrunning.archmvvm.entity

import cn.zalvelio.www.ble.callback.BLEDeviceScanResult

/** Whether a watch is connected, and which one (the last one connected when none is). */
class ConnectStatusData(val isConnect: Boolean, val device: BLEDeviceScanResult?)

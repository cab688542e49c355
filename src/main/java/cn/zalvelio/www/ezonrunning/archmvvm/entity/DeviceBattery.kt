package cn.zalvelio.www.ezonrunning.archmvvm.entity

import cn.zalvelio.www.ble.callback.BLEDeviceScanResult

/** The battery of a connected watch in percent. */
class DeviceBattery(val device: BLEDeviceScanResult, val value: Int)

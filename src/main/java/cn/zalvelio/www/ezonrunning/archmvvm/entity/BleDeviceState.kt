package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** The heart-rate source as the start-sport page sees it: online or not, and the last reading (0: none yet). */
data class BleDeviceState(val isOnline: Boolean, val heartRate: Int)

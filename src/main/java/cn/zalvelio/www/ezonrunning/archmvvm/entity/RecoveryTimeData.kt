package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** Hours left until recovered, and the minutes of sport that led there. */
class RecoveryTimeData(val hour: Int, val sportMin: Int)

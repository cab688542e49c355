package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** How far the goal of one day was reached, from 0 to 1. */
data class DayDataProgress(val dayValue: DayValue, val dataProgress: Float)

package com.zalvelio.sport.view

/**
 * One point of a night's sleep for SleepChartView: its state (1 deep, 2 light, 3 awake, 4 REM).
 */
data class SleepRecord(val sleepState: Int)

package com.zalvelio.sport.view

/**
 * The listener SleepChartView holds for the range it shows; the chart sets none of its own.
 */
interface RangeListener

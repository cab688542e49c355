/*
 * Immutable holder for dbp and sbp values, a text, a hide flag.
 */
package cn.zalvelio.www.ezonrunning.view

data class BPInfo(val dbpValue: Int = 0, val sbpValue: Int = 0, val text: String = "", val hideText: Boolean = false)

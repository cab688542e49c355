/*
 * Callback that receives the year, month and day of a clicked day.
 */
package cn.zalvelio.www.ezonrunning.view

interface OnDayClickListener {
    fun onDayClick(year: Int, month: Int, day: Int)
}

package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** A calendar day; month counts from 1. */
data class DayValue(var year: Int, var month: Int, var day: Int) {

    fun isThisDay(year: Int, month: Int, day: Int) =
        this.year == year && this.month == month && this.day == day

    /** True when the given day comes after this one. */
    fun isNextDate(year: Int, month: Int, day: Int) =
        compareValues(year * 10000 + month * 100 + day, this.year * 10000 + this.month * 100 + this.day) > 0

    fun copyFrom(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }
}

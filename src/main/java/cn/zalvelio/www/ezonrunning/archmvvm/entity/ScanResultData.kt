package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** A scanned team code: type 0 a team member, 1 an event, 2 a team event; data says which. */
class ScanResultData(val type: Int, val data: ScanGroupRace)

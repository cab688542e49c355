package cn.zalvelio.www.ezonrunning.archmvvm.entity

/** What a scanned team code points to: the team and the page (member, event) inside it. */
class ScanGroupRace(val ezonGroupId: Long, val dataId: Long)

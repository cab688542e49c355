package cn.zalvelio.www.ezonrunning.migrate

/**
 * Hears how a download of a legacy account's data goes: its start, the share downloaded in
 * percent, and its end (with the server's or the worker's message when it failed).
 */
interface MigrateListener {
    fun onMigrateStart()
    fun onMigrateProgress(progress: Int)
    fun onMigrateDone(success: Boolean, message: String)
}

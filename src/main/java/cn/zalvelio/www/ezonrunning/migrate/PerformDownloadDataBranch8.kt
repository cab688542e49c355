package cn.zalvelio.www.ezonrunning.migrate

/**
 * Updates the migration manager, then reports a successful download.
 */
fun MigrateDownloadDataWorker.performDownloadDataBranch8() {
    // startMigration runs before the success report; swapping these would report success first.
    MigrateManager.Instance.startMigration()
    onDownloadFinished( true,"")
}

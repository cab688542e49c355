package cn.zalvelio.www.ezonrunning.migrate

/**
 * Ends this branch by reporting the download as failed, with no message text.
 */
fun MigrateDownloadDataWorker.performDownloadDataBranch2() {
    onDownloadFinished(false,"")
}

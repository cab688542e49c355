/*
 * Wraps one suspending call on the worker and returns its result.
 */
package cn.zalvelio.www.ezonrunning.migrate

internal suspend fun stepCountJob(worker: MigrateDownloadDataWorker) = worker.downloadStepCount()

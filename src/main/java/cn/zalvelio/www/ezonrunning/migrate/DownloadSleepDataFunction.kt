/*
 * Presents paged sleep-history downloads as a function of email and page, binding the start time
 * once so callers can step through pages with two arguments.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadSleepHistory as downloadSleepData
import com.elbevik.android4g2.entities.sync.SleepHistoryItem
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

class DownloadSleepDataFunction(private val lastStartTime: Long) : (String, Int) -> PageResult<SleepHistoryItem>? {
    override fun invoke(email: String, page: Int): PageResult<SleepHistoryItem>? {
        // A null result is passed through unchanged.
        return downloadSleepData(LibApplication.getAppContext(), email,page, lastStartTime)
    }
}

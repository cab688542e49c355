/*
 * Adapts paged StepCount downloads to a function of email and page, filling in the application
 * context and the start time given at construction.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadSteps as downloadStepCount
import com.elbevik.android4g2.entities.sync.StepCount
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

class DownloadStepCountFunction(private val lastStartTime: Long) : (String, Int) -> PageResult<StepCount>? {
    override fun invoke(email: String, page: Int): PageResult<StepCount>? {
        // The downloader takes the context first and the start time last, around the invoke
        // arguments.
        return downloadStepCount(LibApplication.getAppContext(),email, page, lastStartTime)
    }


}

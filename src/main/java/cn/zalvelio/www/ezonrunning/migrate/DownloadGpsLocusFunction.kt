/*
 * Turns paged GpsLocus downloads into a function of email and page, fetching the application
 * context per call and reusing one start time.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadGpsLocus
import com.elbevik.android4g2.entities.sync.GpsLocus
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

class DownloadGpsLocusFunction(private val lastStartTime: Long) : (String, Int) -> PageResult<GpsLocus>? {
    override fun invoke(email: String, page: Int): PageResult<GpsLocus>? {
        // The page number is passed through as given, with no offset applied.
        return downloadGpsLocus(LibApplication.getAppContext(), email,page,lastStartTime)
    }
}

/*
 * Wraps paged GpsCheckin downloads as a function of email and page number; the start time given at
 * construction goes into every request.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadGpsCheckins as downloadGpsCheckin
import cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

class DownloadGpsCheckinFunction(private val lastStartTime: Long) : (String, Int) -> PageResult<GpsCheckin>? {
    override fun invoke(email: String, page: Int): PageResult<GpsCheckin>? {
        // The nullable page result is returned to the caller unchanged.
        return downloadGpsCheckin(LibApplication.getAppContext(), email,page,lastStartTime)
    }
}

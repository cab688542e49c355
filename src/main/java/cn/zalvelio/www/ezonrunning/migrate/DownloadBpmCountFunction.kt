/*
 * Adapts paged BPMCount downloads to a function of email and page number, supplying the
 * application context and a fixed start time itself.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadBpmCounts
import cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

/**
 * lastStartTime is fixed per instance and sent with every page request.
 */
class DownloadBpmCountFunction(
    private val lastStartTime: Long
) : (String, Int) -> PageResult<BPMCount>? {
    override fun invoke(email: String, page: Int): PageResult<BPMCount>? {
        return downloadBpmCounts(LibApplication.getAppContext(), email, page, lastStartTime)
    }

}

/*
 * Makes paged sport-pause downloads callable as a function of email and page; the constructor's
 * start time and the application context are added on each call.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadSportPauses as downloadSportPause
import cn.zalvelio.www.ezonrunning.migrate.entity.SportPauseTimeEntity
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

/**
 * One instance serves every page for one start time.
 */
class DownloadSportPauseFunction(private val lastStartTime: Long) : (String, Int) -> PageResult<SportPauseTimeEntity>? {
    override fun invoke(email: String, page: Int): PageResult<SportPauseTimeEntity>? {
        return downloadSportPause(LibApplication.getAppContext(), email,page,lastStartTime)
    }

}

/*
 * Exposes device-data downloads as a single shared function of email and page, passing the
 * application context on each call.
 */
package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.downloadDeviceData as downloadDevice
import cn.zalvelio.www.ezonrunning.migrate.entity.DeviceDataItem
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import com.yxy.lib.base.app.LibApplication

object DownloadDeviceFunction : (String, Int) -> PageResult<DeviceDataItem>? {
    override fun invoke(email: String, page: Int): PageResult<DeviceDataItem>? {
        // Takes no start time, so a call depends only on the context, email and page.
        return downloadDevice(LibApplication.getAppContext(), email,page)
    }

}

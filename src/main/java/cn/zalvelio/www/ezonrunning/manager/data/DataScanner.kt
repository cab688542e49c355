package cn.zalvelio.www.ezonrunning.manager.data

import cn.zalvelio.www.database.DeviceDatabase
import cn.zalvelio.www.ezonrunning.app.launchJob
import cn.zalvelio.www.http.HttpManager
import cn.zalvelio.www.http.UserCacheManager
import kotlinx.coroutines.Job

/**
 * The start-up pass over the stored data: the device list is read into memory, and for a
 * logged-in user what the phone holds and the server lacks is sent.
 */
class DataScanner private constructor() {

    fun startScan(): Job = launchJob {
        DeviceDatabase.getInstance().deviceList
        if (UserCacheManager.getInstance().isLoggedIn()) {
            HttpManager.getInstance().syncSportMovements()
            HttpManager.getInstance().syncSportData()
        }
    }

    companion object {
        private val instance = DataScanner()

        @JvmStatic
        fun getInstance(): DataScanner = instance
    }
}

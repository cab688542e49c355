/*
 * Pulls one account's migration data from the server page by page into local DAOs, reporting
 * progress and completion to a MigrateListener. startMigrate asks countMigrateData for per-type
 * totals, sending the stored start times. calFullProgress keeps those totals and launches
 * performDownloadData. That runs the bpm, step, GPS check-in and sport-pause jobs at once, then
 * the device job, then the sleep and GPS-track downloads. Each per-type download goes through
 * downloadData, which hands pages to a save callback and bumps the shared progress counter.
 * Watches found along the way are gathered in two lists and sent with uploadDeviceInfoList, and
 * success is reported only if every step succeeded.
 */
package cn.zalvelio.www.ezonrunning.migrate

import android.text.TextUtils
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.app.ui
import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider
import cn.zalvelio.www.ezonrunning.migrate.download.MigrateDownloads.countMigrateData
import cn.zalvelio.www.ezonrunning.migrate.network.entity.MigrateTotalData
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import cn.zalvelio.www.ezonrunning.migrate.utils.MigrateSpUtils
import cn.zalvelio.www.http.ResultCallback
import cn.zalvelio.www.http.UserManager
import cn.zalvelio.www.http.uploadDeviceInfoList
import com.zalvelio.protocbuf.entity.Device
import com.zalvelio.sportwatch.entity.WatchEntity
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.EZLog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * One worker per account: email keys every MigrateSpUtils start time and is passed to each page
 * fetch.
 */
class MigrateDownloadDataWorker(
    private val email: String
) {

    /**
     * Divisor for percentages in addProgress; calFullProgress launches the download only when it
     * is non-zero, so that division never sees zero.
     */
    private var needDownloadCount = 0 //一共需要下载的数据数量

    /**
     * Reset at the start of performDownloadData and changed only under the shared lock, since the
     * four first jobs may call addProgress at the same time.
     */
    private var downloadedCount = 0 //一共已经下载的数据数量

    /**
     * Set by calFullProgress before performDownloadData is launched; every download reads its
     * total here, so calling one earlier throws for an uninitialized lateinit.
     */
    private lateinit var totalData: MigrateTotalData

    /**
     * Cleared by onDownloadFinished, so after a finish all further callbacks go nowhere until
     * setListener is called again.
     */
    private var listener: MigrateListener? = null

    /**
     * Watches from the device download that the local watch manager does not know; uploaded first,
     * and their ids seed the known-id lists of the sleep and GPS-track downloads.
     */
    private val deviceWatchEntities = ArrayList<WatchEntity>()
    /**
     * Watches seen only in sleep or GPS-track records, marked deleted; uploaded after both of
     * those downloads return.
     */
    private val deleteWatchEntities = ArrayList<WatchEntity>()

    private suspend fun performDownloadData() = coroutineScope {
        setProgressValue(0)
        // ---- Jobs ----
        val bpmCountJob = async {
            bpmCountJob(this@MigrateDownloadDataWorker)
        }
        val stepCountJob = async {
            stepCountJob(this@MigrateDownloadDataWorker)
        }
        val gpsCheckinJob = async {
            gpsCheckinJob(this@MigrateDownloadDataWorker)
        }
        val sportPauseJob = async {
            sportPauseJob(this@MigrateDownloadDataWorker)
        }
        // || short-circuits, so after the first -1 the later awaits are skipped, yet
        // coroutineScope still waits for the remaining jobs before returning.
        if (bpmCountJob.await() == -1 || stepCountJob.await() == -1 || gpsCheckinJob.await() == -1 || sportPauseJob.await() == -1) {
            ui { reportDownloadFailed() }
            return@coroutineScope
        }
        // The device job starts only after the four jobs above have succeeded, and is awaited
        // before deviceWatchEntities is read below.
        val deviceJob = async {
            deviceJob(this@MigrateDownloadDataWorker)
        }
        if (deviceJob.await() == -1) {
            ui { reportDownloadFailed() }
            return@coroutineScope
        }


        // 1. upload uploadOldDeviceList
        val uploadOldDeviceList = mutableListOf<Device.EzRunDeviceInfo>()
        for (watchEntity in deviceWatchEntities) {
            // The id sent is type and uuid joined by an underscore, e.g. type R3 and uuid ab12
            // give R3_ab12.
            val deviceInfo = Device.EzRunDeviceInfo.newBuilder()
                .setIsDelete(watchEntity.isDelete)
                .setWatchId("${watchEntity.type}_${watchEntity.uuid}")
                .setWatchName(watchEntity.name)
                .build()
            uploadOldDeviceList.add(deviceInfo)
        }

        if (uploadOldDeviceList.isNotEmpty()) {
            EZLog.d("MigrateManager  uploadOldDeviceList :$uploadOldDeviceList")
            val uploadResult = uploadDeviceInfoList(LibApplication.getInstance(), uploadOldDeviceList)
            // A null result fails the run just as false does.
            if (uploadResult != true) {
                ui { reportDownloadFailed() }
                return@coroutineScope
            }
        }

        // 2. upload needBindWatchEntityList
        val sleepResult = downloadSleepData()
        // Both run one after the other in this coroutine and add to deleteWatchEntities, so they
        // must return before the second upload; their results are checked only after it.
        val gpsLocusResult = downloadGpsLocus()
        // The same list is reused for the second batch.
        uploadOldDeviceList.clear()
        for (watchEntity in deleteWatchEntities) {
            val deviceInfo = Device.EzRunDeviceInfo.newBuilder()
                .setIsDelete(watchEntity.isDelete)
                .setWatchId("${watchEntity.type}_${watchEntity.uuid}")
                .setWatchName(watchEntity.name)
                .build()
            uploadOldDeviceList.add(deviceInfo)
        }

        if (uploadOldDeviceList.isNotEmpty()) {
            EZLog.d("MigrateManager needBindWatchEntityList uploadOldDeviceList :$uploadOldDeviceList")
            val uploadResult = uploadDeviceInfoList(LibApplication.getInstance(), uploadOldDeviceList)
            if (uploadResult != true) {
                ui { reportDownloadFailed() }
                return@coroutineScope
            }
        }
        //    	 4、通知所有上传完成
        if (sleepResult == -1 || gpsLocusResult == -1) {
            // A shortfall in either sleep or GPS-track data fails the run even though the
            // deleted-watch upload has already gone through.
            ui { reportDownloadFailed() }
        } else {
            ui { startMigrationAndReportSuccess() }
        }
    }

    private fun reportDownloadFailed() {
        onDownloadFinished(false,"")
    }

    /**
     * Updates the migration manager, then reports a successful download.
     */
    private fun startMigrationAndReportSuccess() {
        MigrateManager.Instance.startMigration()
        onDownloadFinished( true,"")
    }

    /**
     * Each value is the start time last saved by the matching download's page callback, sent as a
     * string.
     */
    private fun buildLastTimeMap(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["bpmStartTime"] = MigrateSpUtils.getBpmStartTime(email).toString()
        map["stepCountStartTime"] = MigrateSpUtils.getStepCountStartTime(email).toString()
        map["gpsCheckinStartTime"] = MigrateSpUtils.getGpsCheckinStartTime(email).toString()
        map["sportPauseStartTime"] = MigrateSpUtils.getSportPauseStartTime(email).toString()
        map["gpsLocusStartTime"] = MigrateSpUtils.getGpsLocusStartTime(email).toString()
        map["sleepHistoryStartTime"] = MigrateSpUtils.getSleepHistoryStartTime(email).toString()
        EZLog.d("MigrateDownloadDataWorker buildLastTimeMap  map: $map")
        return map
    }

    /**
     * Called from the countMigrateData callback; with nothing to download it reports success at
     * once and startMigration is never called.
     */
    private fun calFullProgress(migrateTotalData: MigrateTotalData) {
        needDownloadCount = migrateTotalData.needDownloadData()
        totalData = migrateTotalData
        EZLog.d("MigrateDownloadDataWorker calFullProgress: $migrateTotalData")
        if (needDownloadCount == 0) {
            onDownloadFinished(true)
        }else {
            ThemeColorUtils.launch { performDownloadData() }
        }
    }

    private fun setProgressValue(count: Int) {
        // Same lock as addProgress, so a reset cannot interleave with an increment.
        synchronized(LazyThreadSafetyMode.SYNCHRONIZED) {
            downloadedCount = count
        }
    }

    private fun addProgress(count: Int) {
        // the enum constant serves as a shared lock for the counter
        val progress = synchronized(LazyThreadSafetyMode.SYNCHRONIZED) {
            downloadedCount += count
            downloadedCount
        }
        // The listener is called outside the lock with a truncated percentage: 37 of 200 gives
        // 18.5, passed as 18. It can exceed 100 if pages bring more items than needDownloadCount.
        listener?.onMigrateProgress((progress * 100F / needDownloadCount).toInt())
    }

    /**
     * Reports at most once per listener, because the listener is dropped right after.
     */
    internal fun onDownloadFinished(success: Boolean, message: String = "") {
        listener?.onMigrateDone(success, message)
        listener = null
    }

    /**
     * Fetches pages from 1 upward until totalCount items have arrived, a page comes back empty, or
     * two fetches in a row return null (errorCount goes 1, 2, 3). A null retries the same page; a
     * good page resets the error count, goes to onPage, then to progress.
     */
    private fun <T> downloadData(
        totalCount: Int,
        fetch: (email: String, pageIndex: Int) -> PageResult<T>?,
        onPage: (PageResult<T>) -> Unit
    ) : Int {
        var downloadDataCount = 0
        var pageIndex = 1
        var errorCount = 1
        while (downloadDataCount < totalCount && errorCount < 3) {
            val page = fetch(email, pageIndex)
            if (page == null) {
                errorCount += 1
                continue
            }
            if (page.list.isEmpty()) break
            errorCount = 1
            ++pageIndex
            downloadDataCount += page.list.size
            onPage(page)
            addProgress(page.list.size)
        }
        EZLog.d("MigrateDownloadDataWorker downloadData totalDataCount :${totalCount} , downloadDataCount: $downloadDataCount")
        // Returns 0 for exactly totalCount, a positive surplus if the last page overshot, and -1
        // for any shortfall: total 50 with 30 fetched gives -20, clamped to -1. A totalCount of 0
        // skips the loop and returns 0.
        return (downloadDataCount - totalCount).coerceAtLeast(-1)
    }

    internal fun downloadBpmCount() = downloadData(
        totalData.bpmCount,
        DownloadBpmCountFunction(MigrateSpUtils.getBpmStartTime(email))
    ){
       // onPage only gets non-empty pages, so the newest syncTime always exists; it is saved after
       // the rows, so the stored start time never runs ahead of stored data.
       val startTime = it.list.maxByOrNull { item -> item.syncTime }?.syncTime ?: 0L
        DaoProvider.getBpmCountDao().saveAll(it.list)
        MigrateSpUtils.setBpmStartTime(email, startTime)
    }

    internal fun downloadDevice() = downloadData(
        totalData.deviceCount,
        DownloadDeviceFunction
    ){ pageResult ->
        val itemsWithWatchId = pageResult.list.filter {
            // Records without a watchId are skipped, since name and uuid both come from it.
            TextUtils.isEmpty(it.watchId).not()
        }
        itemsWithWatchId.forEach {
            val entity = WatchEntity()
            // The watchId is split on underscores: the name is the first part and the uuid the
            // second, so A_b_c gives name A and uuid b and drops c.
            val name = it.watchId.split("_")[0]
            val uuid = it.watchId.split("_")[1]
            entity.setName(name)
            entity.setUuid(uuid)
            entity.setType(it.type)
            entity.setUpdateTime(it.updateTime)
            entity.setDelete(it.isDelete == 1)
            entity.setRealStep(it.realStep)
            val watchEntity = UserManager.getWatchEntityManager().findWatchEntity(uuid, name)
            // Only watches the local manager does not already hold are queued for upload.
            if (watchEntity == null){
                deviceWatchEntities.add(entity)
            }
        }
    }

    internal fun downloadGpsCheckin() = downloadData(
        totalData.gpsCheckinCount,
        DownloadGpsCheckinFunction(MigrateSpUtils.getGpsCheckinStartTime(email))
    ) {
        val startTime = it.list.maxByOrNull { item -> item.syncTime }?.syncTime ?: 0L
        DaoProvider.getGpsCheckinDao().saveAll(it.list)
        MigrateSpUtils.setGpsCheckinStartTime(email, startTime)
    }

    internal fun downloadGpsLocus(): Int {
        val gpsLocusStartTime = MigrateSpUtils.getGpsLocusStartTime(email)
        // Ids queued by the device download count as known, and each new id is added as it is
        // seen, so one watch yields at most one entity per call; downloadSleepData builds its own
        // list, so the same id can be queued there as well.
        val existWatchIds = deviceWatchEntities.map {
            "${it.type}_${it.uuid}"
        }.toMutableList()
        return downloadData(
            totalData.gpsLocusCount,
            DownloadGpsLocusFunction(gpsLocusStartTime)
        ) {
            it.list.forEach { item ->
                if (!existWatchIds.contains(item.watchId) && item.watchId.contains("_")){
                    //生成WatchEntity
                    val name = item.watchId.split("_")[0]
                    val uuid = item.watchId.split("_")[1]
                    val entity = WatchEntity()
                    entity.setName(name)
                    entity.setUuid(uuid)
                    // Type takes the name part, so for an id with one underscore the upload id
                    // type_uuid rebuilds the original watchId.
                    entity.setType(name)
                    entity.setDelete(true)
                    existWatchIds.add(item.watchId)
                    val watchEntity = UserManager.getWatchEntityManager().findWatchEntity(uuid, name)
                    if (watchEntity == null){
                        deleteWatchEntities.add(entity)
                    }
                }
            }
            val startTime = it.list.maxByOrNull { item -> item.syncTime }?.syncTime ?: 0L
            DaoProvider.getGpsLocusDao().insertAll(it.list)
            // Rows are inserted before the start time advances, as in downloadBpmCount.
            MigrateSpUtils.setGpsLocusStartTime(email, startTime)
        }
    }

    internal fun downloadSleepData(): Int {
        val sleepHistoryStartTime = MigrateSpUtils.getSleepHistoryStartTime(email)
        val existWatchIds = deviceWatchEntities.map {
            "${it.type}_${it.uuid}"
        }.toMutableList()
        return downloadData(
            totalData.sleepHistoryCount,
            DownloadSleepDataFunction(sleepHistoryStartTime)
        ) {
            it.list.forEach { item ->
                if (!existWatchIds.contains(item.watchId) && item.watchId.contains("_")){
                    // Same watch handling as downloadGpsLocus; every record is also logged.
                    val name = item.watchId.split("_")[0]
                    val uuid = item.watchId.split("_")[1]
                    val entity = WatchEntity()
                    entity.setName(name)
                    entity.setUuid(uuid)
                    entity.setType(name)
                    entity.setDelete(true)
                    existWatchIds.add(item.watchId)
                    val watchEntity = UserManager.getWatchEntityManager().findWatchEntity(uuid, name)
                    if (watchEntity == null){
                        deleteWatchEntities.add(entity)
                    }
                }
                EZLog.d("MigrateDownloadDataWorker downloadSleepData it :$item")
            }
            val startTime = it.list.maxByOrNull { item -> item.syncTime }?.syncTime ?: 0L
            DaoProvider.getSleepHistoryItemDao().insertAll(it.list)
            MigrateSpUtils.setSleepHistoryStartTime(email, startTime)
        }
    }

    internal fun downloadSportPause() = downloadData(
        totalData.sportPauseCount,
        DownloadSportPauseFunction(MigrateSpUtils.getSportPauseStartTime(email))
    ) {
        // Same pattern as downloadBpmCount: rows stored, then the newest syncTime saved as the
        // sport-pause start time.
        val startTime = it.list.maxByOrNull { item -> item.syncTime }?.syncTime ?: 0L
        DaoProvider.getSportPauseTimeEntityDao().saveAll(it.list)
        MigrateSpUtils.setSportPauseStartTime(email, startTime)
    }

    internal fun downloadStepCount() = downloadData(
        totalData.stepCount,
        DownloadStepCountFunction(MigrateSpUtils.getStepCountStartTime(email))
    ) {
        // Same pattern for step counts, using insertAll and the step-count start time.
        val startTime = it.list.maxByOrNull { item -> item.syncTime }?.syncTime ?: 0L
        DaoProvider.getStepCountDao().insertAll(it.list)
        MigrateSpUtils.setStepCountStartTime(email, startTime)
    }

    fun setListener(listener: MigrateListener?) {
        this.listener = listener
    }

    fun startMigrate() {
        listener?.onMigrateStart()
        // Both watch lists are cleared so a repeated run does not upload entities from an earlier
        // one.
        deviceWatchEntities.clear()
        deleteWatchEntities.clear()
        countMigrateData(
            LibApplication.getContext(),
            email,
            buildLastTimeMap(),
            ResultCallback<MigrateTotalData> { code, msg, result ->
                if (code == 0) {
                    // Code 0 means the totals arrived; any other code ends the run with the server
                    // message.
                    calFullProgress(result)
                } else {
                    onDownloadFinished(false, msg)
                }
            }
        )
    }
}

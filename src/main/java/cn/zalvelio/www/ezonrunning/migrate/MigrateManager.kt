/*
 * Moves data from the older app's database, read through DaoProvider, into the newer app's tables
 * written through DBDaoFactory. The data covers daily step and heart-rate counts, sleep records,
 * and sports with their track points, laps, pauses, steps and heart rates. startMigration uploads
 * the old watch list once and then asks UserCacheManager for the device list. The refresh callback
 * starts the count job, then the sleep job and the sport job, and the sport job waits for the
 * other two before clearing the migrating flag and starting a sync. Each copied source row is
 * flagged with updateSyncTime(id, 1) so the unsynced queries skip it on later runs, and the newest
 * syncTime seen for each email is kept in MigrateSpUtils.
 */
package cn.zalvelio.www.ezonrunning.migrate

import android.text.TextUtils
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.database.entity.HRDayDataEntity
import cn.zalvelio.www.database.entity.HeartRateEntity
import cn.zalvelio.www.database.entity.LocationEntity
import cn.zalvelio.www.database.entity.SleepEntity
import cn.zalvelio.www.database.entity.SportDataEntity
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.database.entity.SportPauseTimeEntity
import cn.zalvelio.www.database.entity.SportStepEntity
import cn.zalvelio.www.database.entity.StepDayDataEntity
import cn.zalvelio.www.database.entity.query.GPSLapInfoEntity
import cn.zalvelio.www.ezonrunning.app.launchJob
import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider
import cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount
import com.elbevik.android4g2.entities.sync.GpsLocus
import cn.zalvelio.www.ezonrunning.migrate.utils.MigrateSpUtils
import cn.zalvelio.www.http.HttpManager
import cn.zalvelio.www.http.ImageLoader2
import cn.zalvelio.www.http.ResultCallback
import cn.zalvelio.www.http.UserCacheManager
import com.zalvelio.protocbuf.entity.Device
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.EZLog
import com.yxy.lib.base.utils.NumberUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlinx.coroutines.Job

/**
 * Only one instance exists, reached through Instance, so the migrating flag and the job fields are
 * shared by every caller.
 */
class MigrateManager private constructor() {

    companion object {
        @JvmStatic
        val Instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MigrateManager()
        }
    }

    /**
     * Parses twelve-digit old sport times in parseOldTime; ten-digit times get a separate
     * minute-precision formatter.
     */
    private val oldTimeFormat: SimpleDateFormat = DateUtils.getFormater("yyMMddHHmmss")
    /**
     * Formats the new sport summary's start and end strings in the same twelve-digit pattern that
     * old times are read with.
     */
    private val newTimeFormat: SimpleDateFormat = DateUtils.getFormater("yyMMddHHmmss")
    /**
     * The sleep migration job. It is joined by the job that runs the sport migration so that
     * migrating is cleared only after sleep rows are written.
     */
    private var performMigrate: Job? = null
    /**
     * The step and heart-rate count job. It is joined like performMigrate and must be set before
     * migrateSleepAndGpsLocus launches its jobs.
     */
    private var performMigrateCount: Job? = null
    /**
     * True from startMigration until every job has finished or a failure path clears it; a second
     * startMigration call made meanwhile returns at once.
     */
    private var migrating: Boolean = false

    /**
     * Copies the older app's step and heart-rate days not yet copied into the newer tables, one row a
     * watch and day, with the day rows the daily data page and the heart-rate card read; a watch
     * sync's days come over the same way (MainViewModel), a day synced again in place of its copy.
     */
    fun performMigrateCountData(deviceEntityList: List<DeviceEntity>): Job {
        // Both unsynced lists are read at the start of the returned job, before either loop runs,
        // so rows added during the loops wait for the next run.
        return launchJob {

            // 处理步数
            val stepCountList = DaoProvider.getStepCountDao().queryUnsynced()
            val bpmCountList = DaoProvider.getBpmCountDao().findUnsynced()
            for (stepCount in stepCountList) {
                // Devices are matched on the same type_uuid key that startMigration() builds, or on
                // the device id that a watch sync stores. Counts with no matching device are neither
                // copied nor flagged, so they remain for a later run.
                val deviceEntity = deviceEntityList.firstOrNull {
                    it.type + "_" + it.uuid == stepCount.watchId || it.deviceId.toString() == stepCount.watchId
                }
                if (deviceEntity != null) {
                    // Copies into the newer StepCount entity; the stored copy for the same
                    // deviceId and day is looked up below to decide whether this one replaces it.
                    val loginStepCount = cn.zalvelio.www.database.entity.StepCount()
                    loginStepCount.deviceId = deviceEntity.deviceId
                    loginStepCount.deviceTypeId = deviceEntity.type_id
                    loginStepCount.deviceUUID = deviceEntity.uuid
                    loginStepCount.userId = UserCacheManager.getInstance().getUserId()
                    loginStepCount.timeZone = stepCount.timeZone
                    loginStepCount.day = stepCount.day
                    // The old total kcal is turned into an Int by NumberUtils.getInt, and the day
                    // row below reuses that converted value.
                    loginStepCount.kcal = NumberUtils.getInt(stepCount.totalKCal)
                    loginStepCount.stepDetail = stepCount.stepDetail
                    // The remembered sync time for an email only rises. If 100 is stored, a row
                    // with 90 leaves it at 100 and a row with 120 raises it to 120. Rows with no
                    // email skip this step.
                    if (!TextUtils.isEmpty(stepCount.email)) {
                        val oldSyncTime = MigrateSpUtils.getStepSyncTime(stepCount.email)
                        if (stepCount.syncTime > oldSyncTime) {
                            MigrateSpUtils.setStepSyncTime(stepCount.email, stepCount.syncTime)
                        }
                    }
                    // A day synced again replaces its copy (to be uploaded again) only where its values changed
                    val stored = DBDaoFactory.getStepCountDao().query(loginStepCount.deviceId, loginStepCount.day)
                    if (stored == null || stored.userId != loginStepCount.userId || stored.timeZone != loginStepCount.timeZone
                        || stored.kcal != loginStepCount.kcal || stored.stepDetail != loginStepCount.stepDetail) {
                        DBDaoFactory.getStepCountDao().insert(loginStepCount)
                    }
                    // The day row is inserted on every match, even when the StepCount above was
                    // unchanged and not rewritten.
                    val stepDay = StepDayDataEntity()
                    // The old day key is widened from yyMMdd to yyyyMMdd, the form the day row is
                    // stored under.
                    stepDay.date = DateUtils.formatTime("yyMMdd", "yyyyMMdd", stepCount.day)
                    stepDay.value = NumberUtils.getInt(stepCount.totalStep)
                    stepDay.kcal = loginStepCount.kcal
                    DBDaoFactory.getDayStepDao().insertDeviceDay(stepDay)
                    // Flagged only after a device matched. Unmatched rows keep their unsynced
                    // state and are retried by the next run.
                    DaoProvider.getStepCountDao().updateSyncTime(stepCount.id, 1)
                }
            }

            // 处理bpm
            for (bpmCount in bpmCountList) {
                val deviceEntity = deviceEntityList.firstOrNull {
                    it.type + "_" + it.uuid == bpmCount.watchId || it.deviceId.toString() == bpmCount.watchId
                }
                if (deviceEntity != null) {
                    // Follows the same device matching, email sync-time rule and
                    // compare-before-insert rule as the step loop above.
                    val loginBPMCount = cn.zalvelio.www.database.entity.BPMCount()
                    loginBPMCount.deviceId = deviceEntity.deviceId
                    loginBPMCount.deviceTypeId = deviceEntity.type_id
                    loginBPMCount.deviceUUID = deviceEntity.uuid
                    loginBPMCount.day= bpmCount.day
                    loginBPMCount.userId = UserCacheManager.getInstance().getUserId()
                    loginBPMCount.timeZone = bpmCount.timeZone
                    loginBPMCount.bpmDetail = bpmCount.bpmDetail
                    if (!TextUtils.isEmpty(bpmCount.email)) {
                        val oldSyncTime = MigrateSpUtils.getBpmSyncTime(bpmCount.email)
                        if (bpmCount.syncTime > oldSyncTime) {
                            MigrateSpUtils.setBpmSyncTime(bpmCount.email, bpmCount.syncTime)
                        }
                    }
                    val stored = DBDaoFactory.getBpmCountDao().query(loginBPMCount.deviceId, loginBPMCount.day)
                    if (stored == null || stored.userId != loginBPMCount.userId || stored.timeZone != loginBPMCount.timeZone
                        || stored.bpmDetail != loginBPMCount.bpmDetail) {
                        DBDaoFactory.getBpmCountDao().insert(loginBPMCount)
                    }
                    // The day row holds one value a minute: the mean of that minute's samples above zero.
                    val samples = bpmCount.bpmDetail.orEmpty().split(",").map { NumberUtils.getInt(it) }
                    val hrDay = HRDayDataEntity()
                    hrDay.date = DateUtils.formatTime("yyMMdd", "yyyyMMdd", bpmCount.day)
                    // The chunk size is the sample count divided by 1440, but never below 1. For
                    // example, 4320 samples give chunks of 3 and so 1440 values. A list shorter
                    // than 2880 gives chunks of 1, so each sample becomes its own value. A chunk
                    // with no positive sample averages an empty list, which gives NaN and is
                    // written as "0".
                    hrDay.minDatas = samples.chunked(max(1, samples.size / 1440)).joinToString(",") { minute ->
                        minute.filter { it > 0 }.average().let { if (it.isNaN()) "0" else it.toInt().toString() }
                    }
                    DBDaoFactory.getHrDayDataDao().insert(hrDay)
                    // The old row is flagged only after both the BPMCount copy and the day row are
                    // written.
                    DaoProvider.getBpmCountDao().updateSyncTime(bpmCount.id, 1)
                }
            }
        }
    }

    /**
     * Only logs every sleep row in the old table, synced or not; it writes nothing.
     */
    private fun printSleepData(){
        val sleepHistoryList = DaoProvider.getSleepHistoryItemDao().queryAll()
        for (sleepHistoryItem in sleepHistoryList) {
            EZLog.d("MigrateManager it :$sleepHistoryItem  \n detail :$sleepHistoryItem")
        }
    }

    /**
     * onResult handles only failures. After a non-zero code it queries again while retryCount is
     * below MAX_RETRY (3). Once the retries are used up, the next failure clears migrating. The
     * migration itself starts only from onDeviceRefresh.
     */
    private fun queryDeviceList(){
        UserCacheManager.getInstance().getDeviceTypeList(object : ResultCallback<Device.GetDeviceTypeListResponse> {
            override fun onResult(code: Int, message: String, response: Device.GetDeviceTypeListResponse) {
                if (code != 0 && retryCount < MAX_RETRY) {
                    queryDeviceList()
                    retryCount++
                } else if (code != 0) {
                    migrating = false
                }
            }
        }, object : UserCacheManager.DeviceRefreshListener {
            override fun onDeviceRefresh(deviceEntityList: List<DeviceEntity>) {
                // The count job must be assigned first: the GPS job joins performMigrateCount. If
                // the order were swapped, that join could see null and skip the wait.
                performMigrateCount = performMigrateCountData(deviceEntityList)
                // Launches the sleep and sport jobs, which join the count job assigned just above.
                migrateSleepAndGpsLocus(deviceEntityList)
            }
        })
    }

    /**
     * Sleep runs in its own job. The sport copy runs in a second job, and that job then waits for
     * both the sleep and count jobs before it clears migrating and starts the sync.
     */
    private fun migrateSleepAndGpsLocus(deviceEntityList: List<DeviceEntity>) {
        performMigrate = launchJob {
            performMigrateSleepData(deviceEntityList)
        }
        launchJob {
            performMigrateGpsLocus()

            // 等待睡眠和步数/心率迁移完成
            performMigrate?.join()
            performMigrateCount?.join()
            migrating = false
            // Runs after every migrated row has been written, so the sync sees all copied data.
            HttpManager.getInstance().syncAfterMigrate()
        }
    }

    /**
     * Converts each unsynced old sleep record into one SleepEntity. The sleep window is rebuilt
     * from two-minute units counted from the record's day, and heart rates are cut from the stored
     * samples of that day and the next.
     */
    private fun performMigrateSleepData(deviceEntityList: List<DeviceEntity>){
        //处理睡眠
        val sleepHistoryList = DaoProvider.getSleepHistoryItemDao().queryUnsynced()
        EZLog.d("MigrateManager uploadSleepData needMigrate :$sleepHistoryList")
        for (sleepHistoryItem in sleepHistoryList) {
            EZLog.d("MigrateManager original data :$sleepHistoryList")
            // watchId is read as type_uuid. The two parts are used to look up the device, and a
            // missing device leaves deviceEntity null.
            val watchType = sleepHistoryItem.watchId.split("_")[0]
            val watchUUID = sleepHistoryItem.watchId.split("_")[1]
            val deviceEntity = UserCacheManager.getInstance().findDeviceEntityByDevice(watchUUID,watchType)

            // The record's day is parsed as midnight in the default time zone, and every sleep
            // time below is counted from it.
            val baseDate = DateUtils.getFormater("yyMMdd").parse(sleepHistoryItem.sportdateString)
            val baseTime = baseDate.time

            // Times are in two-minute units. For example, a start of 240 gives 480 minutes, which
            // is 08:00 after baseTime.
            var startSleepTime = baseTime + sleepHistoryItem.userStartSleepTime * 2 * 60 * 1000L
            val startSleepIndex: Int

            // A start above 720 units (24 hours) is moved back a day. For example, 750 becomes 30,
            // which is 01:00 after baseTime, and the heart-rate index is 30.
            if (sleepHistoryItem.userStartSleepTime > 720) {
                startSleepTime = baseTime + (sleepHistoryItem.userStartSleepTime - 720) * 2 * 60 * 1000L
                startSleepIndex = (sleepHistoryItem.userStartSleepTime - 720)
            } else {
                startSleepIndex = sleepHistoryItem.userStartSleepTime
            }
            val startDate: String = DateUtils.getFormater("yyyyMMddHHmmss").format(Date(startSleepTime))

            val wakeUpIndex: Int
            // When the start was not moved back, the end time comes from userWakeUpTime; otherwise
            // it is recomputed below.
            var endSleepTime = baseTime + sleepHistoryItem.userWakeUpTime * 2 * 60 * 1000L
            if (sleepHistoryItem.userStartSleepTime > 720) {
                // When moved back, the end is the moved start plus the deep, light and awake
                // durations, all in two-minute units.
                val wakeUpTime = (sleepHistoryItem.userStartSleepTime - 720) + sleepHistoryItem.deepSleepTime + sleepHistoryItem.lightSleepTime + sleepHistoryItem.wakeUpTime
                endSleepTime = baseTime + wakeUpTime * 2 * 60 * 1000L
                wakeUpIndex = (sleepHistoryItem.userStartSleepTime - 720) + sleepHistoryItem.deepSleepTime + sleepHistoryItem.lightSleepTime + sleepHistoryItem.wakeUpTime
            } else {
                // The wake index is always the start index plus the three durations, even when
                // endSleepTime comes from userWakeUpTime.
                wakeUpIndex = sleepHistoryItem.userStartSleepTime + sleepHistoryItem.deepSleepTime + sleepHistoryItem.lightSleepTime + sleepHistoryItem.wakeUpTime
            }

            val endDay: String
            val endDate: String = DateUtils.getFormater("yyyyMMddHHmmss").format(Date(endSleepTime))
            // The end time's day picks the second day of heart-rate samples. When sleep ends on
            // the same day, that is the first day again.
            endDay = DateUtils.getFormater("yyMMdd").format(Date(endSleepTime))
            val bpmFirstArray = DaoProvider.getBpmCountDao().findByWatchAndDay(sleepHistoryItem.watchId,sleepHistoryItem.sportdateString,sleepHistoryItem.sportdateString)
            val bpmNextArray = DaoProvider.getBpmCountDao().findByWatchAndDay(sleepHistoryItem.watchId,endDay,endDay)
            // Joins the first day's samples and then the second day's into one comma list with a
            // trailing comma.
            val bpmSb = StringBuilder()
            if (bpmFirstArray.isNotEmpty()) {
                bpmSb.append(bpmFirstArray[0].bpmDetail)
                bpmSb.append(",")
            } else {
                // A missing day is padded with MAX_BPM_COUNT zeros so the second day's values keep
                // their offset in the joined list.
                for (i in 0 until BPMCount.MAX_BPM_COUNT) {
                    bpmSb.append("0")
                    bpmSb.append(",")
                }
            }
            if (bpmNextArray.isNotEmpty()) {
                bpmSb.append(bpmNextArray[0].bpmDetail)
                bpmSb.append(",")
            } else {
                for (i in 0 until BPMCount.MAX_BPM_COUNT) {
                    bpmSb.append("0")
                    bpmSb.append(",")
                }
            }
            // Drops the final trailing comma before the list is split.
            val bpmDetail = bpmSb.substring(0,bpmSb.length-1)
            val bpmValueArray = bpmDetail.split(",")

            bpmSb.setLength(0)
            // 每个睡眠单位取对应位置的心率值，缺失时补0
            var index = startSleepIndex * 2
            val wakeUpMinute = wakeUpIndex * 2
            // The range includes the wake minute. A sample past the end of the joined list is
            // written as "0".
            while (index <= wakeUpMinute) {
                val bpmValue = if (index * 3 < bpmValueArray.size) bpmValueArray[index * 3] else "0"
                bpmSb.append(bpmValue)
                bpmSb.append(",")
                index++
            }
            // Empty only when the wake index is below the start index. Such a record is skipped
            // and left unflagged.
            if (bpmSb.isEmpty()) {
                continue
            }
            EZLog.d("MigrateManager uploadSleepData it.watchId :${sleepHistoryItem.watchId}  findDeviceEntityByDevice deviceInfo :$deviceEntity")
            // Falls back to user 0 when there is no user id, and to device 0 when no device was
            // found. The last argument is the per-minute list without its trailing comma.
            val newSleepEntity = SleepEntity(
                UserCacheManager.getInstance().getUserId()?.toLong() ?: 0L,
                deviceEntity?.deviceId ?: 0,
                startDate,
                endDate,
                sleepHistoryItem.timezone,
                sleepHistoryItem.valueIndex,
                bpmSb.toString().substring(0,bpmSb.length-1))
            EZLog.d("MigrateManager new data :$newSleepEntity")
            DBDaoFactory.getSleepDao().insert(newSleepEntity)
            // Flagged only after its SleepEntity is inserted, so a skipped record is read again
            // next run.
            DaoProvider.getSleepHistoryItemDao().updateSyncTime(sleepHistoryItem.id, 1)
        }
    }

    /**
     * Copies the older app's sports not yet copied into the newer tables and returns their
     * summaries; a watch sync's new sports come over the same way (MainViewModel).
     */
    fun performMigrateGpsLocus(): List<SportMovementEntity> {
        //处理gps本地数据
        val gpsLocusList = DaoProvider.getGpsLocusDao().queryUnsynced()
        val moved = ArrayList<SportMovementEntity>()
        for (gpsLocus in gpsLocusList) {
            val sportMovementEntity = SportMovementEntity()
            // Every migrated sport is tagged with this fixed watchVer string.
            sportMovementEntity.watchVer = "runnerKit"

            val sportMetaEntity = SportDataEntity()
            // 旧版运动类型转换为新版运动类型
            var sportType = 0
            // Old types 0 to 5 map to 0, 7, 5, 2, 4 and 1. Any other old type keeps the default 0.
            when (gpsLocus.sportType) {
                0 -> {
                    sportType = 0
                }
                1 -> {
                    sportType = 7
                }
                2 -> {
                    sportType = 5
                }
                3 -> {
                    sportType = 2
                }
                4 -> {
                    sportType = 4
                }
                5 -> {
                    sportType = 1
                }
            }
            sportMetaEntity.sportType = sportType
            sportMovementEntity.sportType = sportType
            val startTime = parseOldTime(gpsLocus.gpsLocusStartTime)
            val endTime = parseOldTime(gpsLocus.gpsLocusEndTime)
            // The flowId joins the watchId with the start and end times in milliseconds, and it
            // ties every child row to this sport. The same locus migrated twice would get the same
            // flowId.
            val localSportId = gpsLocus.watchId + "_" + startTime + "_" + endTime



            sportMovementEntity.flowId = localSportId
            sportMovementEntity.startTimestamp = startTime
            sportMovementEntity.startTime = newTimeFormat.format(Date(startTime))
            sportMetaEntity.flowId = localSportId
            sportMetaEntity.startSportTime = startTime
            sportMetaEntity.startSportStartupTime = startTime


            val startTimeCalendar = Calendar.getInstance()
            startTimeCalendar.timeInMillis = startTime
            sportMovementEntity.year = startTimeCalendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so 1 is added to give a month of 1 to 12.
            sportMovementEntity.month = startTimeCalendar.get(Calendar.MONTH) + 1
            sportMovementEntity.day = startTimeCalendar.get(Calendar.DAY_OF_MONTH)

            sportMovementEntity.endTime = newTimeFormat.format(Date(endTime))
            sportMetaEntity.endSportStartupTime = endTime
            sportMetaEntity.endSportTime = endTime



            // duration comes from the old second field and actualDuration from totalSecond; both
            // are parsed with NumberUtils.getInt.
            sportMovementEntity.duration = NumberUtils.getInt(gpsLocus.second)
            sportMovementEntity.actualDuration = NumberUtils.getInt(gpsLocus.totalSecond)

            sportMovementEntity.totalMetres = gpsLocus.totalMetreInt
            sportMovementEntity.totalKcals = gpsLocus.totalKcalInt
            sportMovementEntity.avgPace = gpsLocus.avgPace
            sportMovementEntity.avgSpeed = gpsLocus.averSpeed.toFloat()

            sportMovementEntity.metaId = 0
            sportMovementEntity.upateTime = 0

            sportMovementEntity.userId = UserCacheManager.getInstance().getUserId()
            sportMovementEntity.deleted = 0
            sportMovementEntity.localDeleted = 0
            sportMovementEntity.synced = 0

            // The deviceUUID is set only when watchId contains an underscore. The type part is
            // mapped to a device type id, and -1 is logged but still stored.
            val watchInfo =  gpsLocus.watchId.split("_")
            if (watchInfo.size > 1) {
                sportMovementEntity.deviceUUID = watchInfo[1]
            }
            if (watchInfo.isNotEmpty()) {
                sportMovementEntity.deviceTypeId = UserCacheManager.getInstance().findDeviceTypeId(watchInfo[0]).toLong()
            }
            if (sportMovementEntity.deviceTypeId == -1L) {
                EZLog.d("performMigrateGpsLocus  sportMovementEntity.deviceTypeId == -1L it.watchId :${gpsLocus.watchId}")
            }


            sportMovementEntity.dataFlag = 62
            sportMetaEntity.sportTimeSec = NumberUtils.getInt(gpsLocus.totalSecond)
            sportMetaEntity.timeZone = 480
            sportMetaEntity.sportLineDistance = gpsLocus.totalMetreInt.toFloat()

            EZLog.d("MigrateManager it: $gpsLocus"
                    + "  , \n sportMetaEntity :$sportMetaEntity \n sportMovementEntity :$sportMovementEntity  ,")
            // Child rows are written first and the two summary rows after them. The locus is
            // flagged last, so a run that stops partway leaves it unflagged for the next run.
            migrateLocations(gpsLocus, startTime, localSportId)

            migrateGpsCheckins(gpsLocus, localSportId)

            migratePauseTimes(gpsLocus, startTime, localSportId)


            migrateSteps(gpsLocus, startTime, localSportId)

            migrateHeartRates(gpsLocus, startTime, localSportId)


            DBDaoFactory.getSportDataDao().insert(sportMetaEntity)
            DBDaoFactory.getSportMovementDao().insert(sportMovementEntity)
            if (!TextUtils.isEmpty(gpsLocus.email)) {
                val oldSyncTime = MigrateSpUtils.getLocusSyncTime(gpsLocus.email)
                if (gpsLocus.syncTime > oldSyncTime) {
                    MigrateSpUtils.setLocusSyncTime(gpsLocus.email, gpsLocus.syncTime)
                }
            }
            DaoProvider.getGpsLocusDao().updateSyncTime(gpsLocus.id, 1)
            // Collects each migrated summary so the caller receives the sports copied in this
            // call.
            moved.add(sportMovementEntity)
            EZLog.d("MigrateManager ******************************************")
        }
        return moved
    }

    /** A downloaded sport's time has seconds (yyMMddHHmmss); a watch sync's has minutes (yyMMddHHmm). */
    private fun parseOldTime(time: String): Long =
        (if (time.length == 10) DateUtils.getFormater("yyMMddHHmm") else oldTimeFormat).parse(time).time

    /**
     * Resets the retry budget so each query round gets three retries again.
     */
    private fun resetAndQueryDevice(){
        retryCount = 0
        queryDeviceList()
    }

    /**
     * Each positive sample becomes one HeartRateEntity placed 20 seconds apart from the sport
     * start. For example, index 3 is 60 s after the start. Zeros are skipped, but their slot still
     * moves the later times.
     */
    private fun migrateHeartRates(gpsLocus: GpsLocus, startTime: Long, localSportId: String) {
        val bpmCountList = gpsLocus.bpmCountList
        EZLog.d("MigrateManager bpmCountList :$bpmCountList  ")
        if (bpmCountList != null) {
            val bpmDetail = bpmCountList.bpmDetail
            val bpmArray = bpmDetail.split(",")
            val heartRateEntityList = ArrayList<HeartRateEntity>()
            for (j in bpmArray.indices) {
                val value = NumberUtils.getInt(bpmArray[j])
                if (value > 0) {
                    val heartEntity = HeartRateEntity()
                    heartEntity.isPauseLocation = 0
                    heartEntity.value = value
                    heartEntity.flowId = localSportId
                    heartEntity.time = startTime + j * 20 * 1000L
                    heartRateEntityList.add(heartEntity)
                }
            }
            DBDaoFactory.getHeartRateDao().insertAll(heartRateEntityList)
            EZLog.d("MigrateManager  size:" + heartRateEntityList.size + " heartRateEntityList :" + heartRateEntityList + "  ")
        }
    }

    /**
     * Each positive value becomes one SportStepEntity placed a minute apart. For example, index 2
     * is 120 s after the start, and zero minutes leave gaps.
     */
    private fun migrateSteps(gpsLocus: GpsLocus, startTime: Long, localSportId: String) {
        val stepCount = gpsLocus.stepCountList
        EZLog.d("MigrateManager stepCountList :$stepCount  ")
        if (stepCount != null) {
            val stepDetail = stepCount.stepDetail
            val stepArray = stepDetail.split(",")
            val sportStepEntityList = ArrayList<SportStepEntity>()
            for (j in stepArray.indices) {
                val value = NumberUtils.getInt(stepArray[j])
                if (value > 0) {
                    val stepEntity = SportStepEntity()
                    stepEntity.isPauseLocation = 0
                    stepEntity.steps = max(0,value)
                    stepEntity.flowId = localSportId
                    stepEntity.time = startTime + j * 60 * 1000L
                    sportStepEntityList.add(stepEntity)
                }
            }
            DBDaoFactory.getSportStepDao().insertAll(sportStepEntityList)
            EZLog.d("MigrateManager  size:" + sportStepEntityList.size + "  stepEntityList:" + sportStepEntityList + "  ")
        }
    }

    /**
     * Only the first pause record is parsed. Its string holds space-separated start_end pairs in
     * seconds from the sport start; for example, "30_90 300_360" gives two pauses. The sync times
     * of all records are still checked.
     */
    private fun migratePauseTimes(gpsLocus: GpsLocus, startTime: Long, localSportId: String) {
        //转换运动暂停信息
        val sportPauseTimeList = gpsLocus.sportPauseTimeList
        EZLog.d("MigrateManager sportPauseTimeList :" + sportPauseTimeList + " ")
        val sportPauseTimeEntityList = ArrayList<SportPauseTimeEntity>()
        sportPauseTimeList.firstOrNull()?.pauseTimeString?.split(" ")?.forEach {
            if (it.isEmpty()) return@forEach
            val pauseTime = it.split("_")
            val pauseStartTime: Int = NumberUtils.getInt(pauseTime[0],-1)            //暂停开始时间
            val pauseEndTime: Int = NumberUtils.getInt(pauseTime[1],-1)             //暂停结束时间
            // getInt falls back to -1 here, so a pair with either part unreadable is dropped.
            if (pauseStartTime != -1 && pauseEndTime != -1) {
                val sportPauseTimeEntity = SportPauseTimeEntity()
                sportPauseTimeEntity.flowId = localSportId
                sportPauseTimeEntity.pauseStartTime = startTime + pauseStartTime * 1000L
                sportPauseTimeEntity.pauseEndTime = startTime + pauseEndTime * 1000L
                sportPauseTimeEntityList.add(sportPauseTimeEntity)
            }
        }
        DBDaoFactory.getSportPauseTimeDao().insertAll(sportPauseTimeEntityList)
        // The remembered pause sync time for each email only rises, as in the other tables.
        for (sportPauseTime in sportPauseTimeList) {
            if (!TextUtils.isEmpty(sportPauseTime.email)) {
                val oldSyncTime = MigrateSpUtils.getPauseSyncTime(sportPauseTime.email)
                if (sportPauseTime.syncTime > oldSyncTime) {
                    MigrateSpUtils.setPauseSyncTime(sportPauseTime.email, sportPauseTime.syncTime)
                }
            }
        }
        EZLog.d("MigrateManager sportPauseTimeEntityList :$sportPauseTimeEntityList ")
    }

    /**
     * The check-in fields are parallel comma lists. Entry i of times, coordinates, seconds,
     * altitudes and metres belongs to the same lap.
     */
    private fun migrateGpsCheckins(gpsLocus: GpsLocus, localSportId: String) {
        //处理checkIn表里面的数据
        val gpsCheckinList = gpsLocus.checkinList
        EZLog.d("MigrateManager gpsCheckinList :$gpsCheckinList ")
        gpsCheckinList?.let { checkIn ->
            val pTimesList = ArrayList<String>()
            val pCheckinList = ArrayList<String>()
            val pSecondsList = ArrayList<Int>()
            val pAltitudesList = ArrayList<Int>()
            val pMetresList = ArrayList<Int>()

            checkIn.getpTimes()?.let {
                pTimesList.addAll(it.split(","))
            }
            checkIn.getpCheckins()?.let {
                pCheckinList.addAll(it.split(","))
            }
            checkIn.getpSeconds()?.let {
                val array = it.split(",")
                pSecondsList.addAll(array.map { s -> NumberUtils.getInt(s) })
            }
            checkIn.getpAltitudes()?.let {
                val array = it.split(",")
                pAltitudesList.addAll(array.map { s -> NumberUtils.getInt(s) })
            }
            checkIn.getpMetres()?.let {
                val array = it.split(",")
                pMetresList.addAll(array.map { s -> NumberUtils.getInt(s) })
            }

            val lapList = ArrayList<GPSLapInfoEntity>()

            // Metres add up across laps, including laps with an empty coordinate, because the sum
            // is taken before the empty check. For example, 1000 metres for each of three laps
            // stores 1000, 2000 and 3000.
            var totalMetre = 0
            for (index in 0 until pCheckinList.size) {
                val checkin = pCheckinList[index]
                val metreInfo = if (index < pMetresList.size) pMetresList[index] else 0
                totalMetre += metreInfo
                if (checkin.isEmpty()) continue
                // A coordinate is "lat lng" separated by a space. Altitude and seconds default to
                // 0 when their list is shorter.
                val latlngInfo = checkin.split(" ")
                val lapInfoEntity = GPSLapInfoEntity()
                lapInfoEntity.flowId = localSportId
                lapInfoEntity.auto = 1
                lapInfoEntity.latitude = NumberUtils.getFloat(latlngInfo[0]).toDouble()
                lapInfoEntity.longtitude = NumberUtils.getFloat(latlngInfo[1]).toDouble()
                lapInfoEntity.altitude = if (index < pAltitudesList.size) pAltitudesList[index] else 0
                lapInfoEntity.metres = totalMetre
                lapInfoEntity.kcal = 0f
                lapInfoEntity.steps = 0
                lapInfoEntity.duration = if (index < pSecondsList.size) pSecondsList[index] else 0
                lapInfoEntity.actual_duration = if (index < pSecondsList.size) pSecondsList[index].toLong() else 0
                lapInfoEntity.avg_pace = 0
                lapInfoEntity.avg_hr = 0
                lapInfoEntity.avg_step_freq = 0
                lapList.add(lapInfoEntity)
                // Each lap is inserted as it is built; lapList is used only for the log line.
                DBDaoFactory.getGpsLapInfoDao().insert(lapInfoEntity)
            }
            if (!TextUtils.isEmpty(checkIn.email)) {
                val oldSyncTime = MigrateSpUtils.getGpsCheckinSyncTime(checkIn.email)
                if (checkIn.syncTime > oldSyncTime) {
                    MigrateSpUtils.setGpsCheckinSyncTime(checkIn.email, checkIn.syncTime)
                }
            }
            EZLog.d("MigrateManager lapList : $lapList")
        }
    }

    /**
     * Each point in the locus list is placed 10 seconds apart from the sport start. Empty and "*"
     * entries are skipped but still take up their slot, so later points keep their times.
     */
    private fun migrateLocations(
        gpsLocus: GpsLocus,
        startTime: Long,
        localSportId: String
    ) {
        // 处理location数据
        val altitudeDetailList: ArrayList<Int> = ArrayList()
        // Altitudes are matched to points by the same index. A point with no altitude entry gets
        // 0.
        gpsLocus.altitudeDetail?.split(",")?.apply {
            altitudeDetailList.addAll(map { altitude -> NumberUtils.getInt(altitude) })
        }


        val locationList = ArrayList<LocationEntity>()
        val locusDetail = gpsLocus.locusDetail
        locusDetail?.let {
            val locationGPSArray = locusDetail.split(",")
            for (locationIndex in locationGPSArray.indices) {
                val latlng = locationGPSArray[locationIndex]
                if (!TextUtils.isEmpty(latlng) && "*" != latlng) {
                    val splitArray = latlng.split(" ")
                    val locationEntity = LocationEntity()
                    locationEntity.time = startTime + locationIndex * 10 * 1000L
                    locationEntity.flowId = localSportId
                    locationEntity.speed = 0.0f
                    locationEntity.hasSpeed = 0
                    locationEntity.accuracy = 0
                    locationEntity.bearing = 0
                    locationEntity.lat = NumberUtils.getFloat(splitArray[0]).toDouble()
                    locationEntity.lng = NumberUtils.getFloat(splitArray[1]).toDouble()
                    // The index is that of the full locus list, skipped entries included, so the
                    // altitude stays aligned with its point.
                    locationEntity.altitude = if (locationIndex < altitudeDetailList.size) altitudeDetailList[locationIndex].toFloat() else 0f
                    locationEntity.location_type = 1
                    locationEntity.isPauseLocation = 0
                    locationList.add(locationEntity)
                }
            }
        }
        // The collected points are inserted in one insertAll call, even when the list is empty.
        DBDaoFactory.getLocationDao().insertAll(locationList)
        EZLog.d("MigrateManager locationList : $locationList")
    }

    /**
     * Entry point. It builds the old watch list as type_uuid ids, the same key the count loops
     * match against, and starts the device query.
     */
    fun startMigration() {
        // Guards against overlapping runs. The flag is cleared in migrateSleepAndGpsLocus after
        // every migration job has finished, or when the old list upload or device query fails.
        if (migrating) return
        migrating = true
        printSleepData()
        val dao = DaoProvider.getLoginEntityDao()
        val myLoginEntity = dao.findLoginEntity()
        EZLog.d("MigrateManager checkUserLoginEntity : $myLoginEntity")
        val ezRunDeviceInfoList = ArrayList<Device.EzRunDeviceInfo>()
        myLoginEntity?.allWatch?.forEach {
            val ezRunDeviceInfo = Device.EzRunDeviceInfo.newBuilder()
                .setIsDelete(it.isDelete)
                .setWatchId(it.type.toString() + "_" + it.uuid)
                .setWatchName(it.name).build()
            ezRunDeviceInfoList.add(ezRunDeviceInfo)
        }
        EZLog.d("MigrateManager uploadOldDeviceList : $ezRunDeviceInfoList , MigrateSPUtils.hasMigrateDevice() :${MigrateSpUtils.hasMigrateDevice()}")
        // The old watch list is uploaded only once. If it is empty or was already uploaded, the
        // device query starts directly.
        if (ezRunDeviceInfoList.isNotEmpty() && !MigrateSpUtils.hasMigrateDevice()) {
            ImageLoader2.uploadOldDeviceList(LibApplication.getInstance(), ezRunDeviceInfoList, object : ResultCallback<Boolean> {
                override fun onResult(code: Int, message: String, response: Boolean) {
                    // Only a successful upload marks the devices migrated and continues. A failure
                    // clears migrating, so a later call can try again.
                    if (code == 0) {
                        MigrateSpUtils.markDeviceMigrated()
                        resetAndQueryDevice()
                    } else {
                        migrating = false
                    }
                }
            })
        } else {
            resetAndQueryDevice()
        }
    }
    /**
     * Counts the device-list retries of the current round; it is reset by resetAndQueryDevice.
     */
    private var retryCount = 0
    /**
     * The largest number of extra device-list queries before the migration gives up.
     */
    private val MAX_RETRY = 3


}

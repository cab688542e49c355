package cn.zalvelio.www.ezonrunning.migrate.utils

import android.content.Context
import android.content.SharedPreferences
import com.yxy.lib.base.app.LibApplication

/**
 * What the migration remembers between runs, per legacy e-mail: the newest syncTime of each kind
 * of row downloaded (*StartTime, sent with the next download so only newer rows come) and of each
 * kind moved into the newer database (*SyncTime); and whether the old watch list was uploaded.
 */
object MigrateSpUtils {

    private fun prefs(): SharedPreferences =
        LibApplication.getContext().getSharedPreferences("migrate", Context.MODE_PRIVATE)

    private fun get(key: String, email: String): Long = prefs().getLong(key + "_" + email, 0L)

    private fun set(key: String, email: String, time: Long) = prefs().edit().putLong(key + "_" + email, time).apply()

    fun getBpmStartTime(email: String) = get("bpmStartTime", email)
    fun setBpmStartTime(email: String, time: Long) = set("bpmStartTime", email, time)
    fun getStepCountStartTime(email: String) = get("stepCountStartTime", email)
    fun setStepCountStartTime(email: String, time: Long) = set("stepCountStartTime", email, time)
    fun getGpsCheckinStartTime(email: String) = get("gpsCheckinStartTime", email)
    fun setGpsCheckinStartTime(email: String, time: Long) = set("gpsCheckinStartTime", email, time)
    fun getSportPauseStartTime(email: String) = get("sportPauseStartTime", email)
    fun setSportPauseStartTime(email: String, time: Long) = set("sportPauseStartTime", email, time)
    fun getGpsLocusStartTime(email: String) = get("gpsLocusStartTime", email)
    fun setGpsLocusStartTime(email: String, time: Long) = set("gpsLocusStartTime", email, time)
    fun getSleepHistoryStartTime(email: String) = get("sleepHistoryStartTime", email)
    fun setSleepHistoryStartTime(email: String, time: Long) = set("sleepHistoryStartTime", email, time)

    fun getStepSyncTime(email: String) = get("stepSyncTime", email)
    fun setStepSyncTime(email: String, time: Long) = set("stepSyncTime", email, time)
    fun getBpmSyncTime(email: String) = get("bpmSyncTime", email)
    fun setBpmSyncTime(email: String, time: Long) = set("bpmSyncTime", email, time)
    fun getLocusSyncTime(email: String) = get("locusSyncTime", email)
    fun setLocusSyncTime(email: String, time: Long) = set("locusSyncTime", email, time)
    fun getPauseSyncTime(email: String) = get("pauseSyncTime", email)
    fun setPauseSyncTime(email: String, time: Long) = set("pauseSyncTime", email, time)
    fun getGpsCheckinSyncTime(email: String) = get("gpsCheckinSyncTime", email)
    fun setGpsCheckinSyncTime(email: String, time: Long) = set("gpsCheckinSyncTime", email, time)

    fun hasMigrateDevice(): Boolean = prefs().getBoolean("deviceMigrated", false)
    fun markDeviceMigrated() = prefs().edit().putBoolean("deviceMigrated", true).apply()
}

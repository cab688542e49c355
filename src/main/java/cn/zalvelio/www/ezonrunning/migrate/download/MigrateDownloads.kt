/*
 * Builds one FormProtocolCoder per server call for copying a user's stored records, each call
 * keyed by email. The paged download methods run synchronously, take an optional callback and also
 * return the parsed page. countMigrateData and requestDataPassEmail run asynchronously and report
 * only through their callback. Each method pairs a Gson TypeToken with an interface path so that
 * parseResponse can build the matching result type.
 */
package cn.zalvelio.www.ezonrunning.migrate.download

import android.content.Context
import cn.zalvelio.www.ezonrunning.migrate.entity.BPMCount
import cn.zalvelio.www.ezonrunning.migrate.entity.DeviceDataItem
import cn.zalvelio.www.ezonrunning.migrate.entity.GpsCheckin
import com.elbevik.android4g2.entities.sync.GpsLocus
import com.elbevik.android4g2.entities.sync.SleepHistoryItem
import cn.zalvelio.www.ezonrunning.migrate.entity.SportPauseTimeEntity
import com.elbevik.android4g2.entities.sync.StepCount
import cn.zalvelio.www.ezonrunning.migrate.network.entity.MigrateTotalData
import cn.zalvelio.www.ezonrunning.migrate.network.entity.PageResult
import cn.zalvelio.www.ezonrunning.migrate.network.entity.SendEmailResult
import cn.zalvelio.www.http.ResultCallback
import com.google.gson.reflect.TypeToken

object MigrateDownloads {

    /**
     * Fetches one page of BPM records, twenty per page. For page 3 and startTime 1500 the form
     * carries pageNum=3, pageSize=20 and startTime=1500 alongside email and appId=runner.
     */
    @JvmStatic
    fun downloadBpmCounts(context: Context, email: String, page: Int, startTime: Long, callback: ResultCallback<PageResult<BPMCount>>? = null): PageResult<BPMCount>? {
        val params = RequestParams().also {
            // The anonymous TypeToken subclass keeps the generic argument BPMCount at runtime,
            // which a plain class literal would lose before Gson parses the page.
            it.withType(object : TypeToken<PageResult<BPMCount>>() {}.type)
            it.withInterfaceName("runnerkit/bpm/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())
        params.addParam("startTime", "$startTime")

        val coder = FormProtocolCoder.create<PageResult<BPMCount>>(context, params)
        coder.setCallback(callback)
        // The result is read straight after requestSync returns, and callers must handle null
        // because getResult is declared nullable.
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Same paging as downloadBpmCounts, but the form has no startTime field, only email, appId,
     * pageSize and pageNum.
     */
    @JvmStatic
    fun downloadDeviceData(context: Context, email: String, page: Int, callback: ResultCallback<PageResult<DeviceDataItem>>? = null): PageResult<DeviceDataItem>? {
        val params = RequestParams().also {
            it.withType(object : TypeToken<PageResult<DeviceDataItem>>() {}.type)
            it.withInterfaceName("runnerkit/device/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())

        val coder = FormProtocolCoder.create<PageResult<DeviceDataItem>>(context, params)
        coder.setCallback(callback)
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Pages GPS check-ins with the same four fields plus startTime; only the interface path and
     * result type differ from downloadBpmCounts.
     */
    @JvmStatic
    fun downloadGpsCheckins(context: Context, email: String, page: Int, startTime: Long, callback: ResultCallback<PageResult<GpsCheckin>>? = null): PageResult<GpsCheckin>? {
        val params = RequestParams().also {
            it.withType(object : TypeToken<PageResult<GpsCheckin>>() {}.type)
            it.withInterfaceName("runnerkit/gps/checkin/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())
        params.addParam("startTime", "$startTime")

        val coder = FormProtocolCoder.create<PageResult<GpsCheckin>>(context, params)
        coder.setCallback(callback)
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Pages GPS locus records; the result type GpsLocus comes from a sync entity package rather
     * than the migrate entities.
     */
    @JvmStatic
    fun downloadGpsLocus(context: Context, email: String, page: Int, startTime: Long, callback: ResultCallback<PageResult<GpsLocus>>? = null): PageResult<GpsLocus>? {
        val params = RequestParams().also {
            it.withType(object : TypeToken<PageResult<GpsLocus>>() {}.type)
            it.withInterfaceName("runnerkit/gps/locus/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())
        params.addParam("startTime", "$startTime")

        val coder = FormProtocolCoder.create<PageResult<GpsLocus>>(context, params)
        coder.setCallback(callback)
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Pages sleep history with the same form fields and the same fixed page size of 20 as the
     * other startTime downloads.
     */
    @JvmStatic
    fun downloadSleepHistory(context: Context, email: String, page: Int, startTime: Long, callback: ResultCallback<PageResult<SleepHistoryItem>>? = null): PageResult<SleepHistoryItem>? {
        val params = RequestParams().also {
            it.withType(object : TypeToken<PageResult<SleepHistoryItem>>() {}.type)
            it.withInterfaceName("runnerkit/sleep/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())
        params.addParam("startTime", "$startTime")

        val coder = FormProtocolCoder.create<PageResult<SleepHistoryItem>>(context, params)
        coder.setCallback(callback)
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Pages sport pause records; the caller advances page to walk through the results, as no
     * method here loops over pages.
     */
    @JvmStatic
    fun downloadSportPauses(context: Context, email: String, page: Int, startTime: Long, callback: ResultCallback<PageResult<SportPauseTimeEntity>>? = null): PageResult<SportPauseTimeEntity>? {
        val params = RequestParams().also {
            it.withType(object : TypeToken<PageResult<SportPauseTimeEntity>>() {}.type)
            it.withInterfaceName("runnerkit/sportpause/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())
        params.addParam("startTime", "$startTime")

        val coder = FormProtocolCoder.create<PageResult<SportPauseTimeEntity>>(context, params)
        coder.setCallback(callback)
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Pages step counts with the same form as downloadSleepHistory, under the step interface path.
     */
    @JvmStatic
    fun downloadSteps(context: Context, email: String, page: Int, startTime: Long, callback: ResultCallback<PageResult<StepCount>>? = null): PageResult<StepCount>? {
        val params = RequestParams().also {
            it.withType(object : TypeToken<PageResult<StepCount>>() {}.type)
            it.withInterfaceName("runnerkit/step/downloadData")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")
        params.addParam("pageSize", "20")
        params.addParam("pageNum", page.toString())
        params.addParam("startTime", "$startTime")

        val coder = FormProtocolCoder.create<PageResult<StepCount>>(context, params)
        coder.setCallback(callback)
        coder.requestSync()
        return coder.getResult()
    }

    /**
     * Requests the totals held in a MigrateTotalData and sends one extra form field per entry of
     * lastTimeMap. Nothing is returned because the request runs asynchronously.
     */
    @JvmStatic
    fun countMigrateData(context: Context, email: String, lastTimeMap: Map<String, String>, callback: ResultCallback<MigrateTotalData>?) {
        val params = RequestParams().also {
            it.withType(object : TypeToken<MigrateTotalData>() {}.type)
            it.withInterfaceName("runnerkit/datapass/countDataNums")
        }
        params.addParam("email", email)
        params.addParam("appId", "runner")

        // Each key becomes a field name, so {"step": "1700"} adds step=1700. A key named email or
        // appId replaces the value set above, since addParam overwrites.
        lastTimeMap.keys.forEach {
            // The elvis fallback sends 0 when the map holds a null value for a key, which can only
            // happen with a map built from Java.
            params.addParam(it, lastTimeMap[it] ?: "0")
        }

        val coder = FormProtocolCoder.create<MigrateTotalData>(context, params)
        coder.setCallback(callback)
        coder.requestAsync()
    }

    /**
     * Calls the data-pass interface for this email. Unlike every other call here it sends no appId
     * field, and the reply arrives only through the callback as a SendEmailResult.
     */
    @JvmStatic
    fun requestDataPassEmail(context: Context, email: String, callback: ResultCallback<SendEmailResult>?) {
        val params = RequestParams().also {
            it.withType(object : TypeToken<SendEmailResult>() {}.type)
            it.withInterfaceName("runnerkit/datapass/getDataPass")
        }
        params.addParam("email", email)

        val coder = FormProtocolCoder.create<SendEmailResult>(context, params)
        coder.setCallback(callback)
        coder.requestAsync()
    }
}

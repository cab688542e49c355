package cn.zalvelio.www.ezonrunning.migrate

import cn.zalvelio.www.ezonrunning.app.ui
import cn.zalvelio.www.http.uploadDeviceInfoList

import com.zalvelio.protocbuf.entity.Device
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.EZLog

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun performDownloadData() = coroutineScope {
        setProgressValue(0)
        // ---- Jobs ----
        val bpmCountJob = async {
            bpmCountJob()
        }
        val stepCountJob = async {
            stepCountJob()
        }
        val gpsCheckinJob = async {
            gpsCheckinJob()
        }
        val sportPauseJob = async {
            sportPauseJob()
        }
        // The four jobs run at once and -1 marks failure. Once one check hits -1 the later awaits
        // are skipped, but coroutineScope still waits for every job to finish before it returns.
        if (bpmCountJob.await() == -1 || stepCountJob.await() == -1 || gpsCheckinJob.await() == -1 || sportPauseJob.await() == -1) {
            ui { onDownloadAborted() }
            return@coroutineScope
        }
        // Starts only after all four jobs succeed.
        val deviceJob = async {
            deviceJob()
        }
        if (deviceJob.await() == -1) {
            ui { onDeviceJobFailed() }
            return@coroutineScope
        }


        // 1. upload uploadOldDeviceList
        val uploadOldDeviceList = mutableListOf<Device.EzRunDeviceInfo>()
        for (i in getWatchEntities()) {
            val build = Device.EzRunDeviceInfo.newBuilder()
                .setIsDelete(i.isDelete)
                .setWatchId("${i.type}_${i.uuid}")
                .setWatchName(i.name)
                .build()
            uploadOldDeviceList.add(build)
        }

        if (uploadOldDeviceList.isNotEmpty()) {
            EZLog.d("MigrateManager  uploadOldDeviceList :$uploadOldDeviceList")
            val uploadResult = uploadDeviceInfoList(LibApplication.getInstance(), uploadOldDeviceList)
            // Anything other than true counts as failure, so the flow stops here and the UI
            // decides whether to retry.
            if (uploadResult != true) {
                ui { retryUploadOldDevices() }
                return@coroutineScope
            }
        }

        // 2. upload needBindWatchEntityList
        val countA = getCountA()
        val countB = getCountB()
        // The list is reused. Clearing it stops first-batch devices from being sent again with the
        // need-bind batch.
        uploadOldDeviceList.clear()
        for (i in getNeedBindWatchEntities()) {
            val build = Device.EzRunDeviceInfo.newBuilder()
                .setIsDelete(i.isDelete)
                .setWatchId("${i.type}_${i.uuid}")
                .setWatchName(i.name)
                .build()
            uploadOldDeviceList.add(build)
        }

        if (uploadOldDeviceList.isNotEmpty()) {
            EZLog.d("MigrateManager needBindWatchEntityList uploadOldDeviceList :$uploadOldDeviceList")
            val uploadResult = uploadDeviceInfoList(LibApplication.getInstance(), uploadOldDeviceList)
            if (uploadResult != true) {
                // The counts read before this upload go to the retry, so the retry can reuse them.
                ui { retryUploadNeedBind(
                        countA,
                        countB
                    ) }
                return@coroutineScope
            }
        }
        //    	 4、通知所有上传完成
        if (countA == -1 || countB == -1) {
            // If either count is -1, the flow finishes without results.
            ui { finishWithoutResults(countA, countB) }
        } else {
            ui { finishWithResults(
                    countA,
                    countB
                ) }
        }
    }

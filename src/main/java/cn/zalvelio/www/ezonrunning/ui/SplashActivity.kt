/*
 * Launch screen that wires up device and broadcast hooks, may show a one-time permission
 * explanation dialog, runs a data scan, and then routes to the ad screen, a push target or the
 * main screen. A sport data broadcast at any point calls cancelAllRunnable and jumps straight to
 * the sport screen. Both dialog buttons and the no-dialog path lead to scanDataThenGoMain, and the
 * end of its scan job triggers gotoMainActivity. The ad check here only reads the stored show
 * count and last show time. The ad screen is what records a showing.
 */
package cn.zalvelio.www.ezonrunning.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import cn.zalvelio.www.database.DatabaseManager
import cn.zalvelio.www.database.DeviceListListener
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.database.entity.AdEntity
import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.app.EzonRunningApplication
import cn.zalvelio.www.ezonrunning.archmvvm.repository.AdShowRepository
import cn.zalvelio.www.ezonrunning.aspect.LoginChecker
import cn.zalvelio.www.ezonrunning.aspect.NeedLogin
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog
import cn.zalvelio.www.ezonrunning.manager.common.FileCopyManager
import cn.zalvelio.www.ezonrunning.manager.data.DataScanner
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes
import cn.zalvelio.www.ezonrunning.push.PushManager
import cn.zalvelio.www.ezonrunning.ui.permission.PermissionHelper
import cn.zalvelio.www.ezonrunning.ui.sport.SportActivity
import cn.zalvelio.www.http.UserCacheManager
import com.elbevik.android4g2.service.BLEManagerProxy
import com.mob.MobSDK
import com.yxy.lib.base.permission.OnPermissionResultListener
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.utils.EZLog
import com.yxy.lib.base.utils.SPUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 启动页
 */
class SplashActivity : BaseActivity(), DeviceListListener {

    /**
     * Guards both sides of the receiver pairing: register happens once, and unregister runs only
     * after a register, since unregistering an unknown receiver throws IllegalArgumentException.
     */
    private var receiverRegistered = false
    /**
     * Keeps startBLEService to at most one call per activity instance, even if onDevicesLoaded
     * fires several times.
     */
    private var bleServiceStarted = false

    private val sportReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            cancelAllRunnable()
            // The launch and finish are posted through runOnUiThread so the switch to the sport
            // screen happens on the main thread.
            runOnUiThread {
                startActivity(Intent(this@SplashActivity, SportActivity::class.java))
                finish()
            }
        }
    }

    private val adShowRepository = AdShowRepository()

    override fun activityResId(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        // A splash that is not the root of its task closes at once, so the startup flow does not
        // run a second time on top of an existing task.
        if (!isTaskRoot) {
            finish()
            return
        }

        if (!receiverRegistered) {
            val intentFilter = IntentFilter(SportTypes.SPORT_DATA_ACTION)
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app's own
            // package.
            ContextCompat.registerReceiver(this, sportReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
        }

        // Device lists arrive in onDevicesLoaded. The listener is removed again in onDestroy.
        DatabaseManager.getInstance().addDeviceListListener(this)
        FileCopyManager.getInstance().copyFiles()

        // Either shows the permission dialog or goes straight to scanning. Navigation happens only
        // after that.
        showPermissionDialogIfNeeded()
        BLEManagerProxy.getInstance().init()
        MobSDK.submitPolicyGrantResult(true, null)
    }

    override fun isTranslucentStatus(): Boolean = false

    override fun isMainBefore(): Boolean = true

    override fun injectActivity(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        DatabaseManager.getInstance().removeDeviceListListener(this)
        if (receiverRegistered) {
            unregisterReceiver(sportReceiver)
            receiverRegistered = false
        }
    }

    override fun setupPage(savedInstanceState: Bundle?) {
        super.setupPage(savedInstanceState)
        EzonRunningApplication.getInstance().setupApp()
    }

    /**
     * Starts the BLE service only when the list has at least one device, the user is logged in and
     * it has not started yet. A null or empty list does nothing.
     */
    override fun onDevicesLoaded(list: List<DeviceEntity>?) {
        if (!list.isNullOrEmpty()) {
            val userCacheManager = UserCacheManager.getInstance()
            if (userCacheManager.isLoggedIn() && !bleServiceStarted) {
                bleServiceStarted = true
                EZLog.d("SplashActivity ............ startBLEService")
                BLEManagerProxy.getInstance().startBLEService()
            }
        }
    }

    private fun showPermissionDialogIfNeeded() {
        // The flag is set right after show(), so the dialog appears at most once, even if the app
        // closes before a button is tapped.
        if (!SPUtils.hasPermissionDialogShow()) {
            val messageDialog = MessageDialog(this)
            // Not dismissible, so the user has to pick one of the two buttons to continue.
            messageDialog.setDismissible(false)
            messageDialog.setTitle(resources.getString(R.string.Text_PERMISSION_REQUEST_TIP))
            val tip = resources.getString(R.string.Text_permission_physical_activity_REQUEST_TIP) + 
                    resources.getString(R.string.Text_permission_location_REQUEST_TIP) + 
                    resources.getString(R.string.Text_permission_backgroud_location_REQUEST_TIP) + 
                    resources.getString(R.string.Text_permission_storage_REQUEST) + 
                    resources.getString(R.string.Text_permission_DENY_REQUEST_TIP)
            messageDialog.setMessage(tip)
            messageDialog.setGravity(Gravity.START)
            messageDialog.setListener(object : EnterCancelListener {
                override fun onCancel() {
                    scanDataThenGoMain()
                }

                override fun onEnter() {
                    reqPermissions(1, PermissionHelper(this@SplashActivity).needPermission(), object : OnPermissionResultListener {
                        override fun onRequestResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                            // Proceeds whatever grantResults hold. Denied permissions do not block
                            // startup.
                            scanDataThenGoMain()
                        }
                    })
                }
            })
            messageDialog.show()
            SPUtils.setPermissionDialogShow()
        } else {
            scanDataThenGoMain()
        }
    }

    private fun scanDataThenGoMain() {
        EzonRunningApplication.getInstance().prepareScan()
        val job = DataScanner.getInstance().startScan()
        // invokeOnCompletion also fires when the scan job fails or is cancelled, so navigation
        // still happens. It runs on whichever thread completes the job.
        job.invokeOnCompletion { gotoMainActivity() }
    }

    @NeedLogin(finishActivity = true)
    private fun gotoMainActivity() {
        LoginChecker.needLogin(this, true, true) {
            val adEntity = DBDaoFactory.getAdDao().queryAd()
            val body = intent.getStringExtra("KEY_PUSH_BODY")
            // The ad screen is chosen only when an ad is stored, it passes checkAdShouldShow, and
            // there is no push body. Any push body takes precedence over the ad.
            if (adEntity != null && checkAdShouldShow(adEntity) && TextUtils.isEmpty(body)) {
                show(SplashAdActivity::class.java)
            } else {
                if (!TextUtils.isEmpty(body)) {
                    // If parsing gives null, it falls back to opening the main screen plainly.
                    val pushInfo = body?.let { PushManager.parsePushBody(it) }
                    if (pushInfo != null) {
                        MainActivity.startWithAdUrl(this@SplashActivity, pushInfo.getPushType(), pushInfo.getPushData())
                    } else {
                        MainActivity.show(this@SplashActivity)
                    }
                } else {
                    MainActivity.show(this@SplashActivity)
                }
            }
            // Zero animation resources remove the transition animation for this switch.
            overridePendingTransition(0, 0)
        }
    }

    // true 显示 false 不显示
    private fun checkAdShouldShow(adEntity: AdEntity): Boolean {
        // A repeat count of 0 means no limit, so the ad is always shown. For example, a count of 3
        // with a stored showNum of 2 gives true, while 3 gives false.
        if (adEntity.getShowRepeatDay() == 0) {
            // 表示不按照天重复显示
            if (adEntity.getShowRepeatCount() == 0) {
                return true
            }
            // 存在重复显示，需要判断已经重复显示的次数
            val entity = adShowRepository.getAdShow(adEntity.getId())
            val count = entity?.getShowNum() ?: 0
            return count < adEntity.getShowRepeatCount()
        } else {
            // 按照天重复显示，查看时间展示次数
            if (adEntity.getShowRepeatCount() == 0) {
                return true
            }
            val entity = adShowRepository.getAdShow(adEntity.getId())
            // 已经展示的次数
            val showCount = entity?.getShowNum() ?: 0
            // 按照天进行判定
            val lastShowTime = entity?.getLastShowTime() ?: 0L
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
            // Formatting to yyyyMMdd and parsing back truncates both times to local midnight. A
            // showing at 23:50 yesterday and now at 00:10 today therefore give a one-day gap.
            val lastShowMidnight = sdf.parse(sdf.format(lastShowTime)).time
            val todayMidnight = sdf.parse(sdf.format(System.currentTimeMillis())).time
            // A negative gap means the stored time is after today's date, which happens if the
            // clock moved back. That case is treated as allowed.
            val gapMs = todayMidnight - lastShowMidnight
            // 时间大于 展示时常
            return gapMs / (1000 * 60 * 60 * 24) >= adEntity.getShowRepeatDay() || gapMs < 0L
        }
    }
}

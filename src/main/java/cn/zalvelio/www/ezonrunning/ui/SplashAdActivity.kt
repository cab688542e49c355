/*
 * Shows the stored splash ad image for up to three seconds, then opens the main screen. One
 * coroutine runs the three-second countdown, which hides the countdown label and closes. A second
 * coroutine loads the ad, checks and records eligibility, then displays the image. Tapping the
 * image cancels the countdown and opens the main screen with the ad's web URL. Tapping the
 * countdown label skips at once, and the back key is swallowed, so the screen leaves only by
 * countdown, skip or ad tap.
 */
package cn.zalvelio.www.ezonrunning.ui

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zalvelio.www.database.dao.DBDaoFactory
import cn.zalvelio.www.database.entity.AdEntity
import cn.zalvelio.www.database.entity.AdShowEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.app.launchCoroutine
import cn.zalvelio.www.ezonrunning.archmvvm.repository.AdShowRepository
import cn.zalvelio.www.ezonrunning.aspect.NeedLogin
import com.nostra13.universalimageloader.core.ImageLoader
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.utils.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 启动广告页
 */
class SplashAdActivity : BaseActivity() {

    private val adShowRepository = AdShowRepository()

    override fun activityResId(): Int = R.layout.activity_splash_ad

    override fun topBarId(): Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        // The job is kept so the skip and image taps can cancel it, which stops closeAdScreen from
        // running a second time.
        val countdownJob = launchCoroutine {
            delay(3000L)
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.tv_countdown).visibility = View.INVISIBLE
                closeAdScreen()
            }
        }

        launchCoroutine {
            // With no stored ad, nothing is displayed and the countdown still closes the screen
            // after three seconds.
            DBDaoFactory.getAdDao().queryAd()?.let {
                withContext(Dispatchers.Main) {
                    // isAdAllowed also saves the show record, and here it runs inside the Main
                    // context.
                    if (isAdAllowed(it)) {
                        displayAd(it, countdownJob)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_countdown).setOnClickListener {
            countdownJob.cancel()
            closeAdScreen()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so back does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Uses the same eligibility rules as SplashActivity.checkAdShouldShow, but on approval under a
     * repeat limit it also saves the current time and showCount + 1. With a repeat count of 0, no
     * record is written. For example, with repeatDay 2, a last showing on the 10th and today the
     * 12th, the gap of 2 passes and the count is incremented.
     */
    private fun isAdAllowed(adEntity: AdEntity): Boolean {
        if (adEntity.getShowRepeatDay() == 0) {
            // 表示不按照天重复显示
            if (adEntity.getShowRepeatCount() == 0) {
                return true
            }
            // 存在重复显示，需要判断已经重复显示的次数
            val entity = adShowRepository.getAdShow(adEntity.getId())
            val showCount = entity?.getShowNum() ?: 0
            if (showCount < adEntity.getShowRepeatCount()) {
                // 需要更新数据库显示：最后显示时间为当前时间，展示次数加一
                adShowRepository.saveAdShow(AdShowEntity(adEntity.getId(), System.currentTimeMillis(), showCount + 1))
                return true
            }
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
            val lastShowMidnight = sdf.parse(sdf.format(lastShowTime)).time
            val todayMidnight = sdf.parse(sdf.format(System.currentTimeMillis())).time
            val gapMs = todayMidnight - lastShowMidnight
            // 时间大于 展示时常
            if (gapMs / (1000 * 60 * 60 * 24) >= adEntity.getShowRepeatDay() || gapMs < 0L) {
                // 最后显示时间为当前时间，展示次数加一
                adShowRepository.saveAdShow(AdShowEntity(adEntity.getId(), System.currentTimeMillis(), showCount + 1))
                return true
            }
        }
        // A rejected ad leaves the image unset, and the countdown still closes the screen.
        return false
    }

    private fun displayAd(adEntity: AdEntity, countdownJob: Job) {
        ImageLoader.getInstance().displayImage(
            adEntity.getPicPath(),
            findViewById<ImageView>(R.id.iv_ad),
            ResourceUtil.getDefaultNotLoadingDisplayImageOptions()
        )
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener {
            // Cancelling first keeps the countdown from calling closeAdScreen after the main
            // screen has opened with the ad URL.
            countdownJob.cancel()
            MainActivity.show(this, adEntity.getWebUrl())
            finish()
        }
    }

    @NeedLogin(finishActivity = true)
    private fun closeAdScreen() {
        MainActivity.show(this)
        finish()
    }
}

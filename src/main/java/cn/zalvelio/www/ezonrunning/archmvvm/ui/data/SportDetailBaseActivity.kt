/*
 * Base screen for the detail view of one sport record. initView reads the SportMovementEntity from
 * the intent, injects the view model, titles the page with the start time, lets the subclass build
 * its content, wires the share button, observes the view model and then passes it the entity. View
 * model events drive the screen: movement data fills mMovementData and calls loadOnlineData, while
 * an offline signal hides the right panel and calls loadOfflineData. Sharing runs either as a
 * direct link share or through a pick dialog, and screenshots are watched only between onStart and
 * onStop.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.total.SportDetailOutDoorTotalActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.mara.MaraPostAnimActivity
import cn.zalvelio.www.ezonrunning.archmvvm.ui.mara.MaraPostGoogleMapAnimActivity
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.data.SportDataViewModel
import cn.zalvelio.www.ezonrunning.di.component.DaggerActivityComponent
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule
import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog
import cn.zalvelio.www.ezonrunning.dialog.ShareDialog
import cn.zalvelio.www.ezonrunning.dialog.SharePickDialog
import cn.zalvelio.www.ezonrunning.manager.common.ScreenShotManager
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes
import cn.zalvelio.www.ezonrunning.manager.sport.SportTypes2
import cn.zalvelio.www.ezonrunning.share.ShareManager
import cn.zalvelio.www.ezonrunning.ui.LoginActivity
import cn.zalvelio.www.ezonrunning.ui.map.MapUtils
import cn.zalvelio.www.ezonrunning.utils.ShareUtils
import cn.zalvelio.www.ezonrunning.view.LoadingView
import cn.zalvelio.www.http.ImageLoader2
import cn.zalvelio.www.http.ResultCallback
import com.zalvelio.protocbuf.entity.Movement
import com.zalvelio.protocbuf.entity.WechatShare
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.common.CommonUtils
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.utils.EZLog
import java.util.Date
import javax.inject.Inject

/**
 * Subclasses supply initContent, which runs before any data is requested. They can also override
 * the loadOnlineData, loadOfflineData and startScreenShot hooks, which do nothing here.
 */
abstract class SportDetailBaseActivity : BaseActivity(), LoadingView.OnRetryClickListener {
    @Inject
    lateinit var viewModel: SportDataViewModel
    /**
     * Stays null until movementLiveData emits, and checkNeedLoad relies on that null to decide
     * whether to fetch again.
     */
    protected var mMovementData: Movement.MovementData? = null
    protected var mSportMovementEntity: SportMovementEntity? = null

    abstract fun initContent()

    abstract fun displayData()

    override fun finish() {
        super.finish()
        // Passing 0 as the enter animation means only the fade-out plays. This also covers the
        // early finish when no entity was passed.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.setFormat(PixelFormat.TRANSLUCENT)
        mSportMovementEntity = intent.getParcelableExtra<SportMovementEntity>(KEY_SPORT_MOVEMENT_ENTITY)
        // The return matters because injection has not happened yet, so any later line would touch
        // an uninitialised lateinit viewModel.
        if (mSportMovementEntity == null) {
            finish()
            return
        }
        val builder = DaggerActivityComponent.builder()
        builder.activityModule(ActivityModule(this))
        builder.build().inject(this)

        // startTimestamp is treated as epoch milliseconds by Date, and a null timestamp throws
        // here.
        findViewById<TextView>(R.id.tv_title).text = DateUtils.getFormater(getString(R.string.format_time)).format(Date(mSportMovementEntity!!.startTimestamp!!))
        initContent()

        val isStudentData = intent.getBooleanExtra(keyStudentData, false)
        addClick(isStudentData)
        // Observers are attached before setSportData, so the view model's responses to that call
        // reach them.
        observeLiveData()
        viewModel.setSportData(mSportMovementEntity!!, isStudentData)
    }

    /**
     * Student data only hides the share icon, and INVISIBLE keeps its space in the layout. Indoor
     * sports share a link straight away, while all other sports open the pick dialog.
     */
    private fun addClick(isStudentData: Boolean) {
        findViewById<LinearLayout>(R.id.parent_left).setOnClickListener { onLeftClick() }
        if (isStudentData) {
            findViewById<ImageView>(R.id.iv_share).visibility = View.INVISIBLE
        } else {
            if (isIndoorDisplaySport(mSportMovementEntity!!)) {
                findViewById<ImageView>(R.id.iv_share).setOnClickListener { performShare() }
            } else {
                findViewById<ImageView>(R.id.iv_share).setOnClickListener { readySharePick() }
            }
        }
    }
    open fun loadOnlineData() {

    }
    open fun loadOfflineData() {

    }
    /**
     * Needs a non-null serverIdd. The callback runs only when code is 0, and any other code just
     * hides the loading view.
     */
    private fun loadShareUrl(callback: (WechatShare.WechatShareResponse) -> Unit) {
        showLoading()

        EZLog.d("mSportMovementEntity.getServerIdd() :" + mSportMovementEntity!!.serverIdd)
        ImageLoader2.requestWechatShare(this, mSportMovementEntity!!.serverIdd!!, object : ResultCallback<WechatShare.WechatShareResponse> {
            override fun onResult(code: Int, msg: String?, wechat: WechatShare.WechatShareResponse?) {
                hideLoading()
                if (code == 0) {
                    callback(wechat!!)
                }
            }
        })
    }

    private fun observeLiveData() {

        this.observeToastAndLoading(viewModel)
        // Every emission shows loading, whatever its value.
        viewModel.loadingLiveData().observe(this, Observer {
            showLoading()
        })

        viewModel.offlineLiveData().observe(this, Observer {
            // Only a false value acts here, so true emissions are ignored.
            if (!it) {
                hideLoadingForce()
                findViewById<LinearLayout>(R.id.parent_right).visibility = View.INVISIBLE
                loadOfflineData()
            }
        })

        viewModel.firstInLiveData().observe(this, Observer {
            showFirstInDialog()
        })

        viewModel.movementLiveData().observe(this, Observer {
            // Loading is force-hidden before the right panel is shown and the subclass is told
            // that online data is ready.
            hideLoadingForce()
            mMovementData = it
            findViewById<LinearLayout>(R.id.parent_right).visibility = View.VISIBLE
            loadOnlineData()
        })
    }

    private fun performShare() {
        // Overseas builds skip the platform dialog and pass only the returned url to
        // ShareUtils.share.
        if (LibApplication.isOverseas()) {
            loadShareUrl { wechat -> ShareUtils.share(this, wechat.url) }
            return
        }
        val shareDialog = ShareDialog(this)
        shareDialog.setShareListener { type ->
            loadShareUrl { info ->
                val needShowGain = mSportMovementEntity?.sportType ?: -1 == SportTypes.SPORT_TYPE_OUTDOOR_RUN
                val shareManager = ShareManager.getInstance()
                shareManager.setShareMode(ShareManager.SHARE_MODE_LINK)
                // The listener is set on the shared ShareManager instance. The gain tip appears
                // only after a successful share of an outdoor run.
                shareManager.setResultListener(object : ShareManager.ShareResultListener {
                    override fun onResult(result: Boolean) {
                        if (result && needShowGain) {
                            ImageLoader2.showGainTip(applicationContext)
                        }
                    }
                })
                shareManager.shareToPlatform(type, info.imgurl, info.mtitle, info.stitle, info.url)
            }
        }
        shareDialog.show()
    }

    private fun shareVideo() {
        // The string match picks the Google map animation, and any other map type uses
        // MaraPostAnimActivity. Both paths need a non-null serverIdd.
        if (MapUtils.getMapType() == "Map_Type_Google") {
            MaraPostGoogleMapAnimActivity.show(this, mSportMovementEntity?.serverIdd!!, mSportMovementEntity!!)
        } else {
            MaraPostAnimActivity.show(this, mSportMovementEntity?.serverIdd!!, mSportMovementEntity!!)
        }
    }

    /**
     * The dialog is shown each time firstInLiveData emits. Cancel does nothing and enter opens
     * LoginActivity.
     */
    private fun showFirstInDialog() {
        val dialog = MessageDialog(this)
        dialog.setMessage(getString(R.string.no_login))
        dialog.setOkText(getString(R.string.text_login_submit))
        dialog.setCancelText(getString(R.string.ignore))
        dialog.setGreenStyle(true)
        dialog.setListener(object : EnterCancelListener{
            override fun onCancel() {

            }

            override fun onEnter() {
                show(LoginActivity::class.java)
            }

        })
        dialog.show()
    }

    /**
     * Fetches again only while no movement data has arrived. onRetryClick, by contrast, always
     * reloads.
     */
    fun checkNeedLoad() {
        if (mMovementData == null) {
            viewModel.loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so the ScreenShotManager instance no longer holds this activity
        // after it is destroyed.
        ScreenShotManager.getInstance().setScreenShotListener(null)
    }

    /**
     * The listener is installed only on the first resume. Because it removes itself after one shot
     * and this flag stays false, later screenshots in the same activity trigger nothing.
     */
    private var needListener = true
    override fun onResume() {
        super.onResume()
        if (needListener) {
            needListener = false
            ScreenShotManager.getInstance().setScreenShotListener(object : ScreenShotManager.ScreenShotListener {
                override fun onShot(path: String?) {
                    // Removing the listener first makes one screenshot run startScreenShot exactly
                    // once.
                    ScreenShotManager.getInstance().setScreenShotListener(null)
                    CommonUtils.onScreenShot()
                    startScreenShot()
                }
            })
        }
    }

    protected open fun startScreenShot() {

    }

    override fun onRetryClick(view: LoadingView) {
        viewModel.loadData()
    }


    override fun onStart() {
        super.onStart()
        // The register in onStart and the unregister in onStop limit screenshot detection to while
        // the screen is visible.
        ScreenShotManager.getInstance().register()
    }

    override fun onStop() {
        super.onStop()
        ScreenShotManager.getInstance().unregister()
    }

    fun readySharePick() {
        // Needs a non-null sportType, which the dialog receives as its sport type.
        val sharePickDialog = SharePickDialog(this, mSportMovementEntity!!.sportType!!)
        sharePickDialog.setup()
        // Opens with the cancel item preselected.
        sharePickDialog.setDefaultSelection(SharePickDialog.ITEM_CANCEL)
        sharePickDialog.setOnItemClickListener(object : SharePickDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // 1: screenshot, 2: custom picture, 3: share link, 4: track video
                when (position) {
                    SharePickDialog.ITEM_SCREENSHOT -> this@SportDetailBaseActivity.startScreenShot()
                    SharePickDialog.ITEM_PICTURE -> CustomShareActivity.show(this@SportDetailBaseActivity, mSportMovementEntity!!)
                    SharePickDialog.ITEM_LINK -> this@SportDetailBaseActivity.performShare()
                    SharePickDialog.ITEM_VIDEO -> shareVideo()
                }
            }
        })
        sharePickDialog.show()
    }

    override fun showLoading() {
        // Every loading request from this screen forwards false to the base implementation.
        super.showLoading(false)
    }

    companion object {
        const val KEY_SPORT_MOVEMENT_ENTITY = "SportMovementEntity"
        private const val keyStudentData = "keyStudentData"

        @JvmStatic
        fun isIndoorDisplaySport(sportMovementEntity: SportMovementEntity): Boolean {
            // Throws if sportType is null. The indoor check decides both the share flow and which
            // detail activity show opens.
            return SportTypes2.sportStopChecker.isIndoorType(sportMovementEntity.sportType!!)
        }

        @JvmStatic
        @JvmOverloads
        fun show(context: Context, sportMovementEntity: SportMovementEntity, studentData: Boolean = false) {
            val activityClass = if (isIndoorDisplaySport(sportMovementEntity)) SportDetailInDoorActivity::class.java else SportDetailOutDoorTotalActivity::class.java
            val intent = Intent(context, activityClass)
            intent.putExtra(KEY_SPORT_MOVEMENT_ENTITY, sportMovementEntity)
            intent.putExtra(keyStudentData, studentData)
            context.startActivity(intent)
        }
    }
}

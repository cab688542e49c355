package cn.zalvelio.www.ezonrunning.archmvvm.ui.mara

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.data.SportDetailBaseActivity
import cn.zalvelio.www.ezonrunning.utils.map.AMapMovementMap
import cn.zalvelio.www.ezonrunning.utils.map.BaseMovementMap
import cn.zalvelio.www.http.HttpManager
import com.amap.api.maps.MapView
import com.yxy.lib.base.ui.base.BaseActivity
import com.zalvelio.protocbuf.entity.Movement

/**
 * Replays a sport's track on the map (the track video of the share menu): the server's points of
 * the sport are drawn from start to end, and the play button pauses and goes on.
 */
open class MaraPostAnimActivity : BaseActivity() {

    protected var movementMap: BaseMovementMap<*>? = null
    private var animator: ValueAnimator? = null
    private var aMapView: MapView? = null
    private var resumed = false
    protected lateinit var entity: SportMovementEntity

    override fun activityResId(): Int = R.layout.activity_mara_post_anim

    override fun initView(savedInstanceState: Bundle?) {
        val sport = intent.getParcelableExtra<SportMovementEntity>(SportDetailBaseActivity.KEY_SPORT_MOVEMENT_ENTITY)
        if (sport == null) {
            finish()
            return
        }
        entity = sport
        findViewById<View>(R.id.parent_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).setText(R.string.text_share_video)
        findViewById<View>(R.id.tv_play).setOnClickListener { togglePlay() }
        showLoading(false)
        HttpManager.getInstance().retrySportRecord(intent.getLongExtra(KEY_SERVER_IDD, 0)) { code, _, data ->
            runOnUiThread {
                hideLoading()
                if (code == 0 && data != null && !isFinishing) {
                    onMovementData(data)
                }
            }
        }
    }

    /** Makes the map of the track in the map frame. */
    protected open fun createMap(container: FrameLayout, data: Movement.MovementData, ready: (BaseMovementMap<*>) -> Unit) {
        val mapView = MapView(this)
        mapView.onCreate(null)
        container.addView(mapView)
        aMapView = mapView
        if (resumed) mapView.onResume()
        ready(AMapMovementMap(this, data, entity, mapView.map))
    }

    private fun onMovementData(data: Movement.MovementData) {
        createMap(findViewById(R.id.parent_map), data) { map ->
            movementMap = map
            play()
        }
    }

    private fun play() {
        val map = movementMap ?: return
        map.onPlayingChanged(true)
        val anim = ValueAnimator.ofFloat(map.progress, 1f)
        anim.duration = ((1f - map.progress) * PLAY_MS).toLong().coerceAtLeast(1)
        anim.addUpdateListener {
            map.progress = it.animatedValue as Float
            map.refresh()
        }
        anim.start()
        animator = anim
    }

    private fun togglePlay() {
        val anim = animator
        if (anim != null && anim.isRunning) {
            anim.cancel()
            movementMap?.onPlayingChanged(false)
        } else {
            movementMap?.progress = if ((movementMap?.progress ?: 0f) >= 1f) 0f else movementMap?.progress ?: 0f
            play()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        aMapView?.onResume()
    }

    override fun onPause() {
        resumed = false
        aMapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        animator?.cancel()
        aMapView?.onDestroy()
        super.onDestroy()
    }

    companion object {
        const val KEY_SERVER_IDD = "serverIdd"
        private const val PLAY_MS = 10_000L

        @JvmStatic
        fun show(context: Context, serverIdd: Long, entity: SportMovementEntity) {
            context.startActivity(intent(context, MaraPostAnimActivity::class.java, serverIdd, entity))
        }

        internal fun intent(context: Context, page: Class<*>, serverIdd: Long, entity: SportMovementEntity): Intent =
            Intent(context, page).putExtra(KEY_SERVER_IDD, serverIdd)
                .putExtra(SportDetailBaseActivity.KEY_SPORT_MOVEMENT_ENTITY, entity)
    }
}

/*
 * Shows a device in one of three states: a pulsing, rotating scan graphic while searching, a plain
 * device image when idle or connected without sync, and a sync panel with a circular progress ring
 * and cycling images while syncing. Callers drive it only through deviceStatus, which stores the
 * connect, searching and progress flags, starts or stops animations, then picks which views are
 * visible. If a progress animation is still running, that visibility choice waits for the
 * animator's end listener instead. ObjectAnimators reach this view by property name through
 * setObjectAnimatorNewProgress and setObjectAnimatorNewRoteto, so those setter names must stay
 * public and unchanged.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.http.ImageLoader2

import com.yxy.lib.base.utils.ResourceUtil

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class ProgressSyncView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pulses the alpha of ivScanBg; a non-null value means the pulse is already running, and
     * startAlphaUp uses that as its guard.
     */
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Rotates ivScanFg while searching; non-null means the rotation is active, so startSearch does
     * not build a second one.
     */
    private var searchAnimator: ObjectAnimator? = null
    /**
     * Animates the ring value; whether it is running decides if deviceStatus applies visibility
     * now or leaves it to the end listener.
     */
    private var progressAnimator: ObjectAnimator? = null

    private var connect: Boolean = false
    private var searching: Boolean = false
    /**
     * Raw progress from the last deviceStatus call, read for visibility and getDeviceView;
     * progress below is the value the ring last drew and is the start point of the next animation.
     */
    private var currProgress = 0
    private var progress: Int = 0
    private var syncJob: Job? = null
    private var searchJob: Job? = null

    private var currSyncAgps: Boolean = false// 是否获取AGPS
    /**
     * Drawable ids resolved from theme attributes in init; the sync coroutines cycle through them
     * by index modulo size.
     */
    private var syncingImgs = arrayOf<Int>()


    init {
        syncingImgs = arrayOf(
            ResourceUtil.getColorResIdFromAttr(
                context,
                R.attr.img_device_syncing1
            ),
            ResourceUtil.getColorResIdFromAttr(
                context,
                R.attr.img_device_syncing2
            ),
            ResourceUtil.getColorResIdFromAttr(
                context,
                R.attr.img_device_syncing3
            ),
            ResourceUtil.getColorResIdFromAttr(
                context,
                R.attr.img_device_syncing4
            ),
            ResourceUtil.getColorResIdFromAttr(
                context,
                R.attr.img_device_syncing5
            )

        )
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // the single child of this FrameLayout.
        val mainView = LayoutInflater.from(context).inflate(R.layout.layout_progress_sync_view, this, false)
        this.addView(mainView)
    }


    private fun cancelAlphaChange() {
        alphaAnimator?.cancel()
        alphaAnimator = null
    }


    /**
     * Listeners are removed before cancel so the end listener does not fire; the rotation is then
     * reset to 0 explicitly instead.
     */
    private fun cancelSearchJob() {
        searchAnimator?.removeAllListeners()
        searchAnimator?.cancel()
        searchAnimator = null


        setObjectAnimatorNewRoteto(0f)
        searchJob?.cancel()
        searchJob = null
    }

    private fun cancelSyncJob() {
        syncJob?.cancel()
        syncJob = null
    }

    private fun resetSearchStatus() {
        cancelAlphaChange()
        cancelSearchJob()
    }


    /**
     * With REVERSE and INFINITE over 2000 ms, the alpha goes 0.1 to 1 and back, one full pulse
     * every 4 seconds.
     */
    private fun startAlphaUp() {
        if (alphaAnimator != null) return
        alphaAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivScanBg), "alpha", 0.1f, 1f)
        alphaAnimator!!.repeatMode = ObjectAnimator.REVERSE
        alphaAnimator!!.repeatCount = ObjectAnimator.INFINITE
        alphaAnimator!!.duration = 2000L
        alphaAnimator!!.interpolator = LinearInterpolator()
        alphaAnimator!!.start()
    }

    /**
     * Cancels sync-image cycling first, so search and sync images never alternate; the pulse is
     * always ensured, the rotation only if not already built.
     */
    private fun startSearch() {
        // 取消同步
        cancelSyncJob()

        startAlphaUp()
        if (searchAnimator != null) return

        findViewById<ImageView>(R.id.ivScanFg).setImageResource(
            ResourceUtil.getColorResIdFromAttr(
                context,
                R.attr.img_search_scan
            )
        )
        // The property name resolves to setObjectAnimatorNewRoteto, turning 0 to 360 degrees every
        // 2 seconds and restarting each cycle.
        searchAnimator = ObjectAnimator.ofFloat(this, "ObjectAnimatorNewRoteto", 0f, 360f)
        searchAnimator!!.repeatMode = ObjectAnimator.RESTART
        searchAnimator!!.repeatCount = ObjectAnimator.INFINITE
        searchAnimator!!.duration = 2000L
        searchAnimator!!.interpolator = LinearInterpolator()
        // Puts the scan foreground back to 0 degrees if the animator ends while this listener is
        // still attached.
        searchAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                setObjectAnimatorNewRoteto(0f)
            }
        })
        searchAnimator!!.start()
    }

    /**
     * Compares against the drawn value, not currProgress. Example: drawn 40, new 40 returns at
     * once; new 0 or 100 stops the cycling; new 55 starts it only if no job exists, and also stops
     * the search rotation.
     */
    private fun startSyncImg(newProgress: Int) {
        if (progress == newProgress) {
            return
        }
        if (newProgress < 1 || newProgress > 99) {
            cancelSyncJob()
            return
        }
        if (syncJob != null) return
        cancelSearchJob()

        // 每 400ms 轮换一张同步中图片
        syncJob = ThemeColorUtils.launchCoroutine {
            // index only grows; the modulo picks the image, e.g. index 7 with five images shows
            // syncingImgs[2].
            var index = 0
            while (true) {
                // Only the ImageView change runs in the main context; the 400 ms delay stays in
                // the launched coroutine.
                ThemeColorUtils.withMainContext {
                    findViewById<ImageView>(R.id.ivDeviceSyncProgress).setImageResource(syncingImgs[index % syncingImgs.size])
                }
                delay(400)
                index++
            }
        }

    }


    /**
     * The same-value shortcut applies only above 0, so repeated (0, true) calls can still start
     * cycling. Accepted: 1..99 always, 0 or 101 only with syncAGps. Example: (0, true) cycles;
     * (100, true) and (101, false) stop it.
     */
    private fun startSyncImg(newProgress: Int, syncAGps: Boolean) {
        if (progress == newProgress && newProgress > 0) {
            return
        }
        if ((newProgress in 1..99) || ((newProgress == 0 || newProgress == 101) && syncAGps)) {
            if (syncJob != null) return
            cancelSearchJob()
            syncJob = ThemeColorUtils.launchCoroutine {
                var index = 0
                while (true) {
                    ThemeColorUtils.withMainContext {
                        findViewById<ImageView>(R.id.ivDeviceSyncProgress).setImageResource(syncingImgs[index++ % syncingImgs.size])
                    }
                    delay(400)
                }
            }
        } else {
            cancelSyncJob()
        }
    }

    /**
     * A zero value snaps the ring to 0 and refreshes visibility only when no animation is running;
     * otherwise the running animator's end listener does the refresh.
     */
    private fun updateProgress(newProgress: Int) {
        startSyncImg(newProgress)
        if (newProgress == 0) {
            if (progressAnimator == null || (progressAnimator != null && !progressAnimator!!.isRunning)
            ) {
                setObjectAnimatorNewProgress(0)
                updateViewStatus()
            }
            return
        }
        // An Android Animator's cancel also delivers onAnimationEnd to the old listener, so if the
        // old target was 100 or more, the ring resets to 0 before the new animation is built.
        progressAnimator?.cancel()
        progressAnimator = ObjectAnimator.ofInt(this, "ObjectAnimatorNewProgress", progress, newProgress)
        progressAnimator?.let {
            // 2000 ms per 100 units: going from 20 to 70 takes 1000 ms, and going from 0 to 100
            // takes 2000 ms.
            it.duration = (2000 * kotlin.math.abs(newProgress - progress) / 100f).toLong()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Empties the ring after reaching 100 or more, so the next sync animates up
                    // from 0.
                    if (newProgress >= 100) {
                        setObjectAnimatorNewProgress(0)
                    }
                    updateViewStatus()
                }
            })
        }
        progressAnimator?.start()
    }

    /**
     * Unlike the plain version, (0, true) is animated. Example: drawn 0, new 0 gives a 0 ms
     * animation whose end listener still refreshes visibility; 101 animates up and then resets to
     * 0.
     */
    private fun updateProgress(newProgress: Int,syncAGps: Boolean) {
        startSyncImg(newProgress,syncAGps)
        if (newProgress == 0 && !syncAGps) {
            if (progressAnimator == null || (progressAnimator != null && !progressAnimator!!.isRunning)
            ) {
                setObjectAnimatorNewProgress(0)
                updateViewStatus()
            }
            return
        }
        progressAnimator?.cancel()
        progressAnimator = ObjectAnimator.ofInt(this, "ObjectAnimatorNewProgress", progress, newProgress)
        progressAnimator?.let {
            it.duration = (2000 * kotlin.math.abs(newProgress - progress) / 100f).toLong()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    if (newProgress >= 100) {
                        setObjectAnimatorNewProgress(0)
                    }
                    updateViewStatus()
                }
            })
        }
        progressAnimator?.start()
    }

    /**
     * Connected takes priority over searching. While connected, the sync panel shows if
     * currProgress is non-zero, which includes 100, or if the AGPS flag is set; otherwise the
     * device image shows.
     */
    private fun updateViewStatus() {
        when {
            connect -> {
                when {
                    currProgress != 0 ||  currSyncAgps-> {
                        findViewById<FrameLayout>(R.id.parentScan).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivDevice).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.VISIBLE
                        findViewById<CircleProgressSyncView>(R.id.progressView).visibility =
                            View.VISIBLE
                    }
                    else -> {
                        findViewById<FrameLayout>(R.id.parentScan).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivDevice).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.GONE
                        findViewById<CircleProgressSyncView>(R.id.progressView).visibility =
                            View.GONE
                    }
                }
            }
            searching -> {
                findViewById<FrameLayout>(R.id.parentScan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivDevice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.GONE
                findViewById<CircleProgressSyncView>(R.id.progressView).visibility = View.GONE
            }
            else -> {
                findViewById<FrameLayout>(R.id.parentScan).visibility = View.GONE
                findViewById<ImageView>(R.id.ivDevice).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.GONE
                findViewById<CircleProgressSyncView>(R.id.progressView).visibility = View.GONE
            }
        }
    }

    /**
     * Same choice as updateViewStatus but ignores currSyncAgps, so connected with progress 0
     * always shows the device image.
     */
    private fun updateViewStatusWithoutAgps() {
        when {
            connect -> {
                when {
                    currProgress != 0 -> {
                        findViewById<FrameLayout>(R.id.parentScan).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivDevice).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.VISIBLE
                        findViewById<CircleProgressSyncView>(R.id.progressView).visibility =
                            View.VISIBLE
                    }
                    else -> {
                        findViewById<FrameLayout>(R.id.parentScan).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivDevice).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.GONE
                        findViewById<CircleProgressSyncView>(R.id.progressView).visibility =
                            View.GONE
                    }
                }
            }
            searching -> {
                findViewById<FrameLayout>(R.id.parentScan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivDevice).visibility = View.GONE
                findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.GONE
                findViewById<CircleProgressSyncView>(R.id.progressView).visibility = View.GONE
            }
            else -> {
                findViewById<FrameLayout>(R.id.parentScan).visibility = View.GONE
                findViewById<ImageView>(R.id.ivDevice).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.parentDeviceSync).visibility = View.GONE
                findViewById<CircleProgressSyncView>(R.id.progressView).visibility = View.GONE
            }
        }

    }

    /**
     * Flags are stored before the dispatch because updateProgress and the visibility methods read
     * them. The device image is dimmed to 0.5 alpha while disconnected.
     */
    fun deviceStatus(connect: Boolean, searching: Boolean, progress: Int) {
        this.connect = connect
        this.searching = searching
        currProgress = progress
        findViewById<ImageView>(R.id.ivDevice).alpha = if (connect) 1.0f else 0.5f
        when {
            connect -> {
                updateProgress(progress)
            }
            searching -> {
                startSearch()
            }
            else -> {
                resetSearchStatus()
            }
        }
        // Visibility is applied here only when no progress animation is running; otherwise the
        // animator's end listener applies it later, through updateViewStatus.
        if (progressAnimator == null ||
            (progressAnimator != null && !progressAnimator!!.isRunning)
        ) {
            updateViewStatusWithoutAgps()
        }
    }

    /**
     * Also stores currSyncAgps, which both startSyncImg and updateViewStatus read on this path.
     */
    fun deviceStatus(connect: Boolean, searching: Boolean, progress: Int,syncAGps:Boolean) {
        this.connect = connect
        this.searching = searching
        currProgress = progress
        currSyncAgps = syncAGps
        findViewById<ImageView>(R.id.ivDevice).alpha = if (connect) 1.0f else 0.5f
        when {
            connect -> {
                updateProgress(progress,syncAGps)
            }
            searching -> {
                startSearch()
            }
            else -> {
                resetSearchStatus()
            }
        }
        if (progressAnimator == null ||
            (progressAnimator != null && !progressAnimator!!.isRunning)
        ) {
            updateViewStatus()
        }
    }


    /**
     * Returns the image inside the sync panel when connected with positive raw progress, matching
     * the view that updateViewStatus shows; otherwise it returns the standalone device image.
     */
    fun getDeviceView(): ImageView {
        return if (connect && currProgress > 0) {
            findViewById<ImageView>(R.id.ivDeviceSync)
        } else {
            findViewById<ImageView>(R.id.ivDevice)
        }
    }

    /**
     * Listeners are removed before each cancel, so no end listener resets progress or touches
     * views during detach.
     */
    override fun onDetachedFromWindow() {
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.cancel()
        alphaAnimator = null

        progressAnimator?.removeAllListeners()
        progressAnimator?.cancel()
        progressAnimator = null

        cancelSearchJob()
        cancelSyncJob()
        super.onDetachedFromWindow()
    }

    /**
     * Called on each frame by progressAnimator and for resets; storing progress here makes the
     * next animation start from the value last drawn.
     */
    fun setObjectAnimatorNewProgress(progress: Int) {
        this.progress = progress
        findViewById<CircleProgressSyncView>(R.id.progressView).updateProgress(progress)
    }

    /**
     * Called on each frame by searchAnimator and for the reset to 0 degrees.
     */
    fun setObjectAnimatorNewRoteto(value: Float) {
        findViewById<ImageView>(R.id.ivScanFg).rotation = value
        postInvalidate()
    }

    /**
     * Both device ImageViews get the same typeId as a string, with the theme's img_default_device
     * resource passed alongside.
     */
    fun updateDeviceTypeId(typeId: Int) {
        ImageLoader2.loadDeviceImage(typeId.toString(), ThemeColorUtils.getResIdFromAttr(this, R.attr.img_default_device), findViewById<ImageView>(R.id.ivDevice))
        ImageLoader2.loadDeviceImage(typeId.toString(), ThemeColorUtils.getResIdFromAttr(this, R.attr.img_default_device), findViewById<ImageView>(R.id.ivDeviceSync))
    }
}

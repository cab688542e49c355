/*
 * Draws a circular progress ring around the image: a full background circle plus a foreground arc
 * covering progress percent of 360 degrees, both inside a centred square. updateProgress first
 * lets startSyncImg replace the image with cycling syncing frames while progress is between 1 and
 * 99. It then animates the progress field through setObjectAnimatorNewProgress, which the animator
 * finds by property name. startSearch spins the whole view by animating rotate, which draw applies
 * to the canvas before anything is drawn, and startAlphaUp pulses alpha. Padding switches between
 * noPadding for full-size frames and appendPadding for an image inside the ring;
 * onDetachedFromWindow stops every animator and job.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.utils.ResourceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ProgressImageView : AppCompatImageView {


    /**
     * Square the arcs are drawn in; it is recomputed in onMeasure and setScanColor from the
     * measured size, so it stays empty until the first measure.
     */
    private var rectF: RectF = RectF(0f, 0f, 0f, 0f)
    private val bgCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val froCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lineWidth = resources.getDimensionPixelSize(R.dimen.dp3).toFloat()
    /**
     * Percentage shown by the foreground arc, normally 0..100; it is written only through
     * setObjectAnimatorNewProgress, including on each frame of progressAnimator.
     */
    private var progress = 0
    /**
     * Canvas rotation in degrees, applied in draw; the search animator writes it, and it is set
     * back to 0 when search stops.
     */
    private var rotate = 0f
    private var alphaAnimator: ObjectAnimator? = null
    private var searchAnimator: ObjectAnimator? = null
    private var syncJob: Job? = null
    private var progressAnimator: ObjectAnimator? = null
    private var searchJob: Job? = null
    /**
     * The initializer does not run the setter, so the constructor copies this value onto
     * bgCirclePaint itself.
     */
    var bgColor: Int = ThemeColorUtils.getAttrColor(this, R.attr.ezon_bg_system_gray)
        set(value) {
            field = value
            bgCirclePaint.color = value
        }
    var progressColor: Int = ThemeColorUtils.getAttrColor(this, R.attr.ezon_sport_btn_top)
        set(value) {
            field = value
            //设置了渐变色之后,需要先置空,才能设置纯色
            froCirclePaint.shader = null
            froCirclePaint.color = field
        }
    /**
     * Android arc angles start at 3 o'clock, so -90 starts the ring at 12 o'clock.
     */
    var startAngle = -90


    private var colorStart: Int = 0
    private var colorEnd: Int = 0
    /**
     * When true, onMeasure and setScanColor replace the foreground paint's solid color with a
     * vertical gradient, which overrides progressColor.
     */
    var needShader = true
    /**
     * Gates startSyncImg; while false, progress updates never swap the image for syncing frames.
     */
    var showSyncImg = false

    /**
     * Drawable ids resolved from theme attributes; startSyncImg cycles through them by index
     * modulo the array size.
     */
    private var syncingImgs = arrayOf<Int>()

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        syncingImgs = arrayOf(
            ResourceUtil.getColorResIdFromAttr(context, R.attr.img_device_syncing1),
            ResourceUtil.getColorResIdFromAttr(context, R.attr.img_device_syncing2),
            ResourceUtil.getColorResIdFromAttr(context, R.attr.img_device_syncing3),
            ResourceUtil.getColorResIdFromAttr(context, R.attr.img_device_syncing4),
            ResourceUtil.getColorResIdFromAttr(context, R.attr.img_device_syncing5),
            ResourceUtil.getColorResIdFromAttr(context, R.attr.img_device_syncing6)
        )
        colorStart = ResourceUtil.getColorFromAttr(context, R.attr.ezon_sport_btn_top)
        colorEnd = ResourceUtil.getColorFromAttr(context, R.attr.ezon_sport_btn_top)
        bgCirclePaint.style = Paint.Style.STROKE
        bgCirclePaint.strokeWidth = lineWidth
        bgCirclePaint.color = bgColor
        froCirclePaint.style = Paint.Style.STROKE
        froCirclePaint.strokeWidth = lineWidth
        // Round caps give the progress arc rounded ends; the background circle is closed, so it
        // keeps the default cap.
        froCirclePaint.strokeCap = Paint.Cap.ROUND

        // The initial padding keeps the image inside the ring: lineWidth * 3 on every side, for
        // example 9 px for a 3 px line.
        appendPadding()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * Recomputes the ring square and the gradient from the current measured size, so a call before
     * the first measure builds them for a zero-size view until onMeasure runs.
     */
    fun setScanColor(colorStart: Int, colorEnd: Int) {
        this.colorStart = colorStart
        this.colorEnd = colorEnd
        val width = Math.min(this.measuredHeight, this.measuredWidth)
        //进度条圆的直径长度 = 外切正方形长度 - 圆环进度条的线宽度 * 2
        val length = width - 2 * lineWidth
        rectF.left = (this.measuredWidth - length) / 2f
        rectF.top = (this.measuredHeight - length) / 2f
        rectF.right = rectF.left + length
        rectF.bottom = rectF.top + length
        if (needShader) {
            froCirclePaint.shader = LinearGradient(
                rectF.centerX(),
                rectF.top,
                rectF.centerX(),
                rectF.bottom,
                colorStart,
                colorEnd,
                Shader.TileMode.CLAMP
            )
        }
    }

    fun setAngle(
        startAngle: Int
    ) {
        // Shifts by -90 so that a caller's 0 means 12 o'clock; setAngle(90) stores 0, the 3
        // o'clock position.
        this.startAngle = startAngle - 90
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            canvas.drawArc(rectF, startAngle.toFloat(), 360f, false, bgCirclePaint)
            // The sweep is progress as a fraction of 360 degrees; for example, progress 25 sweeps
            // 90 degrees clockwise from startAngle.
            canvas.drawArc(rectF, startAngle.toFloat(), progress * 360f / 100, false, froCirclePaint)
        }
    }

    public override fun draw(canvas: Canvas?) {
        // Rotating before super.draw turns everything (background, image and both arcs) around the
        // view centre, which is how the search spin appears.
        canvas?.rotate(rotate, measuredWidth / 2f, measuredHeight / 2f)
        super.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For a 100x80 view with lineWidth 3: width is 80, length 74, left 13 and top 3, so the
        // stroke, centred on the arc path, stays inside the view.
        val width = Math.min(this.measuredHeight, this.measuredWidth)
        //进度条圆的直径长度 = 外切正方形长度 - 圆环进度条的线宽度 * 2
        val length = width - 2 * lineWidth
        rectF.left = (this.measuredWidth - length) / 2f
        rectF.top = (this.measuredHeight - length) / 2f
        rectF.right = rectF.left + length
        rectF.bottom = rectF.top + length
        if (needShader) {
            froCirclePaint.shader = LinearGradient(
                rectF.centerX(),
                rectF.top,
                rectF.centerX(),
                rectF.bottom,
                colorStart,
                colorEnd,
                Shader.TileMode.CLAMP
            )
        }

    }

    /**
     * Only the paints change here; rectF and the padding keep the old width until the next measure
     * or appendPadding call.
     */
    fun setLineWidth(width: Float) {
        this.lineWidth = width
        bgCirclePaint.strokeWidth = width
        froCirclePaint.strokeWidth = lineWidth
    }

    /**
     * Any sync frame cycle is stopped first so it cannot overwrite the search image; a second call
     * while a search is running does nothing.
     */
    fun startSearch() {
        cancelSyncJob()
        if (searchAnimator == null) {
            noPadding()
            setImageResource(ResourceUtil.getColorResIdFromAttr(context, R.attr.img_search_scan))
            // The property name resolves to setObjectAnimatorNewRoteto, so renaming that method
            // stops the spin: one turn every 2000 ms, linear, repeated forever.
            searchAnimator = ObjectAnimator.ofFloat(
                this,
                "ObjectAnimatorNewRoteto",
                0f,
                360f
            )
            searchAnimator?.repeatMode = ValueAnimator.RESTART
            searchAnimator?.repeatCount = ValueAnimator.INFINITE
            searchAnimator?.duration = 2000
            searchAnimator?.interpolator = LinearInterpolator()
            searchAnimator?.addListener(object : AnimatorListenerAdapter() {
                // Sets the view back upright if the animator ends while this listener is still
                // attached.
                override fun onAnimationEnd(animation: Animator?) {
                    setObjectAnimatorNewRoteto(0f)
                }
            })
            searchAnimator?.start()
        }
    }


    fun startAlphaUp() {
        if (alphaAnimator == null) {
            noPadding()
            // Fades from 0.1 to 1 and back, 2000 ms each way, until cancelAlphaChange; a second
            // call while it runs does nothing.
            alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.1f, 1f)
            alphaAnimator?.repeatMode = ValueAnimator.REVERSE
            alphaAnimator?.repeatCount = ValueAnimator.INFINITE
            alphaAnimator?.duration = 2000
            alphaAnimator?.interpolator = LinearInterpolator()
            alphaAnimator?.start()
        }
    }


    fun noPadding() {
        setPadding(0, 0, 0, 0)
    }


    fun appendPadding() {
        val padding = lineWidth * 3
        setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
    }

    /**
     * Cancelling the alpha animator leaves alpha at its last frame, so it is set back to 1 here;
     * resetSearchStatusPadding does not do this.
     */
    fun resetSearchStatus() {
        this.alpha = 1f
        cancelAlphaChange()
        cancelSearchJob()
    }

    fun resetSearchStatusPadding() {
        cancelAlphaChange()
        cancelSearchJob()
        appendPadding()
    }

    private fun cancelAlphaChange() {
        alphaAnimator?.cancel()
        alphaAnimator = null
    }

    private fun cancelSearchJob() {
        // Listeners are removed before cancel so that onAnimationEnd does not fire; the rotation
        // is reset explicitly below instead.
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

    private fun startSyncImg(newProgress: Int) {
        // this.progress still holds the old or mid-animation value here, because updateProgress
        // calls this before it animates.
        if (this.progress != newProgress && showSyncImg) {
            // Progress 1..99 starts the frame cycle; 0, 100 or any value outside that range stops
            // the frames and restores the ring padding.
            if (newProgress in 1..99) {
                if (syncJob == null) {
                    cancelSearchJob()
                    noPadding()
                    // Clears the current image until the coroutine sets the first frame.
                    setImageResource(0)
                    // cycle through the syncing frames until the job is cancelled
                    syncJob = ThemeColorUtils.launchCoroutine {
                        var index = 0
                        while (isActive) {
                            // Image changes are switched to the main thread; with 6 frames at 500
                            // ms each, index 7 shows the second frame at 3.5 s.
                            withContext(Dispatchers.Main) {
                                noPadding()
                                setImageResource(syncingImgs[index % syncingImgs.size])
                            }
                            index++
                            delay(500)
                        }
                    }
                }
            } else {
                cancelSyncJob()
                appendPadding()
            }
        }
    }

    /**
     * Target of progressAnimator through the name ObjectAnimatorNewProgress; postInvalidate allows
     * calls from off the main thread.
     */
    fun setObjectAnimatorNewProgress(value: Int) {
        progress = value
        postInvalidate()
    }

    fun setObjectAnimatorNewRoteto(value: Float) {
        rotate = value
        postInvalidate()
    }

    fun updateProgress(newProgress: Int) {
        startSyncImg(newProgress)
        // Zero skips the animation and empties the ring at once.
        if (newProgress == 0) {
            progressAnimator?.cancel()
            setObjectAnimatorNewProgress(0)
            return
        }
        // Cancelling a still-running earlier animator also runs its onAnimationEnd, so an earlier
        // target above 100 resets progress to 0 before this animation reads its start value.
        progressAnimator?.cancel()
        progressAnimator =
            ObjectAnimator.ofInt(
                this,
                "ObjectAnimatorNewProgress",
                this.progress,
                newProgress
            )

        // Duration is 2000 ms per 100 points of change; for example, going from 20 to 70 takes
        // 1000 ms.
        progressAnimator?.duration = (Math.abs(newProgress - progress) * 2000f / 100).toLong()
        progressAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // A target above 100 plays to its end, and then the ring drops back to empty.
                if (newProgress > 100) {
                    setObjectAnimatorNewProgress(0)
                }
            }
        })
        progressAnimator?.start()
    }

    /**
     * Stops every animator and coroutine so that none keeps updating the view after it leaves the
     * window.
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


}

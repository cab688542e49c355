/*
 * Draws a 270-degree ring that opens at the bottom, fills a share of it from 0 to 100, and shows a
 * value with an optional icon above it in the middle and a unit text near the bottom. onMeasure
 * sizes the square arc rectangle from the width and must run before anything is drawn.
 * setNewProgress animates progress through the ObjectAnimatorProgress property, which calls
 * setObjectAnimatorProgress; each step redraws the view. The colour setters change the paints and
 * can build a sweep-gradient shader, and onDraw uses that shader for the filled arc whenever one
 * exists.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.utils.ResourceUtil
import com.yxy.lib.base.utils.TypeFaceUtils

class HalfCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var animator: ObjectAnimator? = null
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stays false until onMeasure sees a non-zero size, because before that the arc rectangle is
     * empty.
     */
    private var isMeasure: Boolean = false
    /**
     * Capped at 100 by both setters; no lower cap is applied.
     */
    private var progress: Int = 0
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var lineWidth = 10f
    private var dpOffset = 10f
    private var mValueSize = 40f
    private var mTextSize = 40f

    private var bgArcColor = Color.LTGRAY
    private var fgArcColor = Color.GREEN
    /**
     * Zero means no gradient end colour is set, so no shader is built.
     */
    private var fgArcEndColor = 0
    private var shader: Shader? = null
    private var textColor = Color.GREEN
    private var valueColor = Color.GREEN

    private var drawableSize = 0f
    private var mDrawable: Drawable? = null

    private var text: String = ""
    private var value: String = ""
    /**
     * The arcs start at 135 degrees, which is the lower left, and sweep clockwise through the top;
     * the fill is 270 * progress / 100 degrees, so progress 50 gives 135 degrees.
     */
    override fun onDraw(canvas: Canvas?) {
        if (!isMeasure) return
        canvas?.apply {
            bgProgressPaint.color = bgArcColor
            drawArc(rect, 135f, 270f, false, bgProgressPaint)
            // A SweepGradient starts at 0 degrees, the 3 o'clock position, so the canvas is
            // rotated 135 degrees to put the gradient start at the arc start before drawing from
            // angle 0.
            shader?.run {
                paint.shader = this
                save()
                rotate(135f, rect.centerX(), rect.centerY())
                drawArc(rect, 0f, 270f * progress / 100, false, paint)
                restore()
            } ?: run {
                paint.color = fgArcColor
                drawArc(rect, 135f, 270f * progress / 100, false, paint)
            }
            textPaint.textSize = mValueSize
            textPaint.color = valueColor
            textPaint.isFakeBoldText = true
            val valueWidth = textPaint.measureText(value)
            // A third of the font height roughly centres the value's baseline on the ring's
            // centre, which sits at measuredWidth / 2 on both axes.
            val valueHeight = TypeFaceUtils.getFontHeight(textPaint) / 3f
            drawText(value, (measuredWidth - valueWidth) / 2, measuredWidth / 2f + valueHeight, textPaint)
            // The icon is a drawableSize square, centred horizontally, with its bottom dpOffset
            // above the top of the value text.
            mDrawable?.setBounds(
                    (((measuredWidth - drawableSize).toInt()) / 2),
                    ((measuredWidth / 2f - valueHeight - dpOffset - drawableSize).toInt()),
                    (((measuredWidth + drawableSize).toInt()) / 2),
                    ((measuredWidth / 2f - valueHeight - dpOffset).toInt()))
            mDrawable?.draw(this)
            textPaint.textSize = mTextSize
            textPaint.color = this@HalfCircleProgressView.textColor
            textPaint.isFakeBoldText = false
            val textWidth = textPaint.measureText(text)
            // The unit text's baseline sits dpOffset above the bottom padding.
            drawText(text, (measuredWidth - textWidth) / 2, measuredHeight - paddingBottom - dpOffset, textPaint)
        }

    }

    /**
     * Also resets the unit text colour to the arc colour and replaces the icon, so leaving out
     * iconDrawable removes it. A valueColor of -1, which equals opaque white, keeps the current
     * value colour. A non-zero endColor is where the arc's gradient ends.
     */
    fun setForegroundColor(fgArcColor: Int, iconDrawable: Drawable? = null, valueColor: Int = -1, endColor: Int = 0) {
        this.fgArcColor = fgArcColor
        if (endColor != 0) {
            fgArcEndColor = endColor
        }
        if (fgArcEndColor != 0) {
            shader = SweepGradient(rect.centerX(), rect.centerY(), intArrayOf(fgArcColor, fgArcEndColor, fgArcColor), floatArrayOf(0f, 0.9f, 1f))
        }
        mDrawable = iconDrawable
        textColor = fgArcColor
        if (valueColor != -1) {
            this.valueColor = valueColor
        }
        postInvalidate()
    }

    /**
     * The gradient reaches endColor at 80% of a full turn, against 90% in setForegroundColor and
     * onMeasure; a zero endColor builds no new shader.
     */
    fun setForegroundShaderColor(endColor: Int) {
        fgArcEndColor = endColor
        if (endColor != 0) {
            shader = SweepGradient(rect.centerX(), rect.centerY(), intArrayOf(fgArcColor, endColor, fgArcColor), floatArrayOf(0f, 0.8f, 1f))
        }
        postInvalidate()
    }

    /**
     * text and value are stored even when progress does not change, and the redraw shows them.
     */
    fun setNewProgress(theNewProgress: Int, text: String, value: String) {
        this.text = text
        this.value = value
        val cappedProgress = 100.coerceAtMost(theNewProgress)
        if (this.progress == cappedProgress) {
            postInvalidate()
            return
        }
        // Cancelling fires the old animator's listener, which jumps progress to that animator's
        // target, so the new animation starts from there.
        animator?.cancel()
        animator = ObjectAnimator.ofInt(this, "ObjectAnimatorProgress", this.progress, cappedProgress).apply {
            // Ten milliseconds per step, with at least 100 ms: 20 to 80 takes 600 ms, and 50 to 55
            // takes 100 ms.
            duration = Math.max((Math.abs((cappedProgress - this@HalfCircleProgressView.progress) * 10L)), 100L)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator?) {
                    this@HalfCircleProgressView.progress = cappedProgress
                }

                override fun onAnimationEnd(animation: Animator?) {
                    this@HalfCircleProgressView.progress = cappedProgress
                    postInvalidate()
                }
            })
        }
        animator?.start()
    }

    /**
     * Setter found by name by the ObjectAnimatorProgress animator above; it skips the redraw when
     * the value is unchanged.
     */
    fun setObjectAnimatorProgress(theNewProgress: Int) {
        val cappedProgress = 100.coerceAtMost(theNewProgress)
        if (this.progress == cappedProgress) return
        this.progress = cappedProgress
        postInvalidate()
    }

    /**
     * -1 keeps the current background colour. No redraw is requested, so the new colours appear on
     * the next draw.
     */
    fun setProgressColor(fgColor: Int, bgColor: Int = -1) {
        this.fgArcColor = fgColor
        if (bgColor != -1) {
            bgArcColor = bgColor
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredHeight == 0 || measuredWidth == 0) return
        isMeasure = true
        val radius = (measuredWidth - paddingTop - paddingBottom - lineWidth) / 2
        val center = measuredWidth / 2f
        rect.run {
            left = center - radius
            top = center - radius
            bottom = center + radius
            right = center + radius
        }
        // The shader is rebuilt here because it depends on the rectangle's centre, which is only
        // known after measuring.
        if (fgArcEndColor != 0) {
            shader = SweepGradient(rect.centerX(), rect.centerY(), intArrayOf(fgArcColor, fgArcEndColor, fgArcColor), floatArrayOf(0f, 0.9f, 1f))
        }
    }

    override fun onDetachedFromWindow() {
        animator?.apply {
            // end() jumps to the final value and fires onAnimationEnd, so progress keeps its
            // target after detaching.
            end()
            animator = null
        }

        super.onDetachedFromWindow()
    }

    init {
        dpOffset = resources.getDimensionPixelSize(R.dimen.dp3).toFloat()
        // Sizes and colours default to dimension and colour resources when the layout does not set
        // them; the unit text colour follows the arc colour.
        val array = context.obtainStyledAttributes(attrs, R.styleable.HalfCircleProgressView)
        val iconDrawable = array.getDrawable(R.styleable.HalfCircleProgressView_iconDrawable)
        drawableSize = array.getDimension(R.styleable.HalfCircleProgressView_iconDrawableSize, resources.getDimensionPixelSize(R.dimen.dp22).toFloat())
        lineWidth = array.getDimension(R.styleable.HalfCircleProgressView_lineWidthSize, resources.getDimensionPixelSize(R.dimen.dp12).toFloat())
        iconDrawable?.let {
            mDrawable = iconDrawable
        }
        bgArcColor = array.getColor(R.styleable.HalfCircleProgressView_backgroundColor, ContextCompat.getColor(context, R.color.white_half))
        fgArcColor = array.getColor(R.styleable.HalfCircleProgressView_progressColor, ContextCompat.getColor(context, R.color.green_sport))
        mValueSize = array.getDimension(R.styleable.HalfCircleProgressView_valueTextSize, resources.getDimensionPixelSize(R.dimen.dp25).toFloat())
        mTextSize = array.getDimension(R.styleable.HalfCircleProgressView_unitTextSize, resources.getDimensionPixelSize(R.dimen.dp15).toFloat())
        valueColor = array.getColor(R.styleable.HalfCircleProgressView_valueColor, ResourceUtil.getColorFromAttr(context, R.attr.ezon_title_text_color))
        textColor = fgArcColor
        paint.apply {
            strokeCap = Paint.Cap.ROUND
            strokeWidth = lineWidth
            style = Paint.Style.STROKE
        }
        bgProgressPaint.apply {
            strokeCap = Paint.Cap.ROUND
            strokeWidth = lineWidth
            style = Paint.Style.STROKE
        }
        textPaint.apply {
            color = valueColor
            textSize = mValueSize
        }


        // Recycled only after every attribute has been read.
        array.recycle()
        text = ""
        value = ""
    }


}

/*
 * Wraps a ProgressImageView ring and its text and icon views, inflated from a layout, into one
 * widget whose padding keeps that content inside the ring. The constructor reads the ptv_
 * attributes and pushes the colors, start angle and a 5 dp solid-color line onto the inner ring.
 * updateProgress only forwards to the ring, and setDoubleText shows two lines of text and hides
 * the icon.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R
import org.jetbrains.anko.imageResource

class ProgressTextView : ConstraintLayout {

    private var rectF: RectF = RectF(0f, 0f, 0f, 0f)

    private val lineWidth = context.resources.getDimensionPixelSize(R.dimen.dp3).toFloat()
    private var bgColor = 0
    private var froColor = 0

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Sets lineWidth * 4 on each side, for example 12 px when dp3 resolves to 3 px.
        val padding = lineWidth * 4
        setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
        this.addView(LayoutInflater.from(context)
            .inflate(R.layout.layout_progress_textview, this, false))
        // Without attributes, the inner ring keeps ProgressImageView's own colors, angle and line
        // width.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressTextView)
            bgColor = typedArray.getInt(
                R.styleable.ProgressTextView_ptv_bg_progress_color,
                ThemeColorUtils.getAttrColor(this, R.attr.ezon_bg_system_gray)
            )
            froColor = typedArray.getInt(
                R.styleable.ProgressTextView_ptv_progress_color,
                ThemeColorUtils.getAttrColor(this, R.attr.ezon_sport_btn_top)
            )
            val startAngle = typedArray.getInt(
                R.styleable.ProgressTextView_ptv_progress_start_angle, 0
            )
            progressView.run {
                // Assigned directly, so the attribute value skips the -90 shift that setAngle
                // applies; the default of 0 starts the arc at 3 o'clock.
                this.startAngle = startAngle
                setLineWidth(resources.getDimensionPixelSize(R.dimen.dp5).toFloat())
                this.bgColor = this@ProgressTextView.bgColor
                this.progressColor = froColor
                // With the shader off, onMeasure no longer replaces the solid progressColor with a
                // gradient.
                this.needShader = false
            }
            typedArray.recycle()
        }

    }

    /**
     * A getter with no backing field runs findViewById on every access, so the constructor can use
     * it even though it is declared later.
     */
    private val progressView: ProgressImageView
        get() = findViewById(R.id.progress_imageview)

    private val tvTextTop: TextView
        get() = findViewById(R.id.tv_text_top)
    private val tvTextBot: TextView
        get() = findViewById(R.id.tv_text_bot)
    private val ivIconTop: ImageView
        get() = findViewById(R.id.iv_icon_top)


    @JvmOverloads
    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * The icon is hidden, but the visibility of the two text views is left unchanged.
     */
    fun setDoubleText(textTop: String, textBottom: String) {
        tvTextTop.text = textTop
        tvTextBot.text = textBottom
        ivIconTop.visibility = View.GONE
    }


    /**
     * Shows the icon and the bottom text; the top text view's content and visibility are left as
     * they are.
     */
    private fun setIconAndText(@DrawableRes src: Int, textBot: String) {
        ivIconTop.imageResource = src
        tvTextBot.text = textBot
        ivIconTop.visibility = View.VISIBLE
        tvTextBot.visibility = View.VISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = Math.min(this.measuredHeight, this.measuredWidth)
        //进度条圆的直径长度 = 外切正方形长度 - 圆环进度条的线宽度 * 2
        val length = width - 2 * lineWidth
        rectF?.let {
            it.left = (this.measuredWidth - length) / 2f
            it.top = (this.measuredHeight - length) / 2f
            it.right = it.left + length
            it.bottom = it.top + length
        }
    }

    /**
     * Progress animation, sync frames and the 0 and above-100 handling all happen inside the inner
     * ProgressImageView.
     */
    fun updateProgress(newProgress: Int) {
        progressView.updateProgress(newProgress)
    }


}

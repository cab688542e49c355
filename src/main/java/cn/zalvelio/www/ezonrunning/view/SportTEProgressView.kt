/*
 * Draws a circular progress ring: a full background circle plus a round-capped foreground arc
 * whose length is progress percent of the circle. Colours and stroke width come from the view's
 * styled attributes in init. onMeasure centres a square inside the view, and setting progress
 * redraws only when the value changes.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import cn.zalvelio.www.ezonrunning.app.getThemeColor
import cn.zalvelio.www.ezonrunning.common.R

class SportTEProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val rectF = RectF(0f, 0f, 0f, 0f)
    private val offset = resources.getDimension(R.dimen.dp1)
    private var lineWidth = resources.getDimension(R.dimen.dp3)
    private val bgCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val froCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var bgColor: Int = 0
    private var froColor: Int = 0

    var progress = 0
        set(value) {
            if (value != field) {
                field = value
                postInvalidate()
            }
        }

    init {
        // Without attrs the colours stay 0, which Android treats as fully transparent, and
        // lineWidth keeps its dp3 default.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportTEProgressView)
            bgColor = typedArray.getColor(R.styleable.SportTEProgressView_tpv_bg_progress_color, getThemeColor(this, R.attr.ezon_bg_system_gray))
            froColor = typedArray.getColor(R.styleable.SportTEProgressView_tpv_progress_color, getThemeColor(this, R.attr.ezon_sport_btn_top))
            lineWidth = typedArray.getDimension(R.styleable.SportTEProgressView_tpv_progress_width, resources.getDimension(R.dimen.dp3))
            typedArray.recycle()
        }

        bgCirclePaint.style = Paint.Style.STROKE
        bgCirclePaint.strokeWidth = lineWidth
        bgCirclePaint.color = bgColor
        froCirclePaint.style = Paint.Style.STROKE
        froCirclePaint.strokeWidth = lineWidth
        froCirclePaint.strokeCap = Paint.Cap.ROUND
        froCirclePaint.color = froColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(rectF, -90f, 360f, false, bgCirclePaint)
        // The arc always ends at 270 degrees, the top, and grows counter-clockwise: progress 25
        // gives 90 degrees, drawn from 180 to 270.
        val froAngle = progress * 360f / 100
        canvas.drawArc(rectF, 270f - froAngle, froAngle, false, froCirclePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val minSize = Math.min(measuredHeight, measuredWidth).toFloat()
        // Removes two full stroke widths and two offsets: a 60 px square view with a 6 px stroke
        // and a 2 px offset gets a 44 px circle at left and top 8.
        val diameter = minSize - lineWidth * 2 - offset * 2
        rectF.left = (measuredWidth - diameter) / 2
        rectF.top = (measuredHeight - diameter) / 2
        rectF.right = rectF.left + diameter
        rectF.bottom = rectF.top + diameter
    }
}

package cn.zalvelio.www.ezonrunning.view.adbanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of dots under a banner; the dot of the shown page is filled. */
class BannerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density
    private var number = 0
    private var position = 0

    fun setNumber(number: Int) {
        this.number = number
        requestLayout()
        invalidate()
    }

    fun setPosition(position: Int) {
        this.position = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (number * 4 * radius).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until number) {
            paint.color = if (i == position) Color.WHITE else 0x88FFFFFF.toInt()
            canvas.drawCircle(paddingLeft + radius * (4 * i + 2), height / 2f, radius, paint)
        }
    }
}

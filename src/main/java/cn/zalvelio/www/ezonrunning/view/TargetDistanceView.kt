/*
 * Draws a horizontal distance-goal track: a label above, a gradient line from the left edge to the
 * target point, a yellow line from just past the target to the right edge, and a small triangle
 * below that marks current progress. setTargetProgress supplies the target position and label, and
 * onMeasure records the usable width. The first onDraw after measuring computes the line
 * coordinates and the gradient once, guarded by isCal. setNewDistance turns a distance into a
 * percentage and animates it through setObjectAnimatorProgress, which moves only the triangle.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import cn.zalvelio.www.ezonrunning.common.R

class TargetDistanceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  private var triangleWidth = 10f // 绘制的三角形一半的宽度
  private var lineWidth = 10f // 绘制的直线的的宽度
  private var linePadding = 10F // 上面文字 跟 直线之间的间隔

  private var startColor = 0
  private var endColor = 0 // 直线渐变颜色的开始颜色、结束颜色

  private var lineY = 0f // 直线的y坐标 (是从左上角开始计算的，并且左上角是0)
  private var targetEnd = 0f // 已完成  目标结束位置的 x坐标
  private var validDrawWidth = 0f // 有效绘制直线宽度 (measuredWidth - lineWidth * 3)
  private var mTextSize = 40f // 绘制文字的大小

  private var paint = Paint(Paint.ANTI_ALIAS_FLAG) // 进度直线的画笔
  private var overTargetPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 超过目标后的直线的画笔
  private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 文字和三角形坐标的画笔

  private var textStart = 0f // 文字在画布的x坐标的起始位置

  private var targetText = ""// 当前跑步目标文字（例如：5000M跑）
  private var targetDistance = 5000 // 目标的距离（例如做跑步（距离）目标时，设置的5000）
  private var targetProgress = 70 // 目标所在的百分比（用于计算已完成目标在画布上的coordinate）

  private var progress = 0 // 当前跑步距离占 targetDistance的百分比 progress = 当前距离 * 100 / targetDistance * 0.72

  private val path = Path() // 三角形Path

  private var isMeasure = false // 是否可以开始绘制
  private var isCal = false // 是否已经计算好了 lineY & targetEnd & textStart -- validDrawWidth 已经在方法onMeasure中提前计算好

  override fun isInEditMode(): Boolean {
    return true
  }

  private var animator: ObjectAnimator? = null

  init {
    triangleWidth = resources.getDimensionPixelSize(R.dimen.dp5).toFloat()
    lineWidth = resources.getDimensionPixelSize(R.dimen.dp14).toFloat()
    linePadding = resources.getDimensionPixelSize(R.dimen.dp11).toFloat()
    mTextSize = resources.getDimensionPixelSize(R.dimen.dp15).toFloat()

    startColor = resources.getColor(R.color.blue_solid)
    endColor = resources.getColor(R.color.green_sport)

    paint.color = resources.getColor(R.color.green_sport)
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeWidth = lineWidth
    // Round caps extend each line by half of lineWidth past its endpoints, which is why the x
    // coordinates below are inset by lineWidth / 2.
    paint.style = Paint.Style.STROKE

    overTargetPaint.strokeCap = Paint.Cap.ROUND
    overTargetPaint.strokeWidth = lineWidth
    overTargetPaint.style = Paint.Style.STROKE
    overTargetPaint.color = resources.getColor(R.color.yellow_distance)

    textPaint.color = resources.getColor(R.color.title_color)
    textPaint.textSize = mTextSize
    textPaint.style = Paint.Style.FILL
  }

  override fun onDetachedFromWindow() {
    if (animator != null) {
      animator?.cancel()
      animator = null
    }
    super.onDetachedFromWindow()
  }

  override fun onDraw(canvas: Canvas?) {
    if (!isMeasure || canvas == null) {
      return
    }
    //--------- 提前计算坐标和位置
    if (!isCal) {
      isCal = true
      // For example, validDrawWidth 300, targetProgress 70 and lineWidth 42 give 210 + 21 = 231.
      targetEnd = validDrawWidth * targetProgress / 100 + lineWidth / 2
      val textWidth = textPaint.measureText(targetText)
      // The text baseline sits at mTextSize, so the line's top edge falls linePadding below the
      // label's baseline.
      lineY = mTextSize + linePadding + lineWidth / 2

      // The gradient runs to the outer edge of the rounded cap, so the end color reaches the cap.
      // CLAMP holds the edge colors beyond that range.
      paint.shader = LinearGradient(
          0F, lineY, targetEnd + lineWidth / 2, lineY, startColor, endColor, Shader.TileMode.CLAMP
      )

      // Centres the label horizontally on x = targetEnd + lineWidth. Because isCal stays true
      // afterwards, later target changes do not move the label or the lines.
      textStart = targetEnd + lineWidth - textWidth / 2
    }

    //--------- 绘制 文字
    canvas.drawText(targetText, textStart, mTextSize, textPaint)
    //--------- 绘制 已完成 直线
    canvas.drawLine(lineWidth / 2, lineY, targetEnd, lineY, paint)
    //--------- 绘制 超出目标 直线
    canvas.drawLine(targetEnd + lineWidth + linePadding, lineY, measuredWidth - lineWidth / 2, lineY,
        overTargetPaint)

    //--------- 绘制 当前进度三角形
    val triangleEnd = validDrawWidth * progress / 100 + lineWidth / 2
    val triangleY = lineY + linePadding + lineWidth / 2

    path.reset()
    // The apex points up at the line. The base is triangleWidth lower and twice triangleWidth
    // wide.
    path.moveTo(triangleEnd, triangleY)
    path.lineTo(triangleEnd - triangleWidth, triangleY + triangleWidth)
    path.lineTo(triangleEnd + triangleWidth, triangleY + triangleWidth)
    path.close()
    // textPaint uses FILL, so the triangle is drawn solid in the title color.
    canvas.drawPath(path, textPaint)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // Drawing stays off until both sizes are nonzero.
    if (measuredHeight == 0 || measuredWidth == 0) {
      return
    }
    isMeasure = true
    // For example, a width of 400 and lineWidth 42 give 274.
    validDrawWidth = measuredWidth - lineWidth * 3
  }

  fun setNewDistance(newDistance: Float) {
    // The division is done in Float and truncated by toInt: 2500 of 5000 gives 50 * 0.72 = 36.
    val theProgress = Math.min(100, ((newDistance * 100 / targetDistance) * 0.72f).toInt())

    if (progress == theProgress) {
      return
    }

    animator?.cancel()
    // As with the other bar, this name resolves to setObjectAnimatorProgress by reflection.
    animator = ObjectAnimator.ofInt(this, "ObjectAnimatorProgress", progress, theProgress)
    animator?.duration = Math.max(Math.abs(10L * (theProgress - progress)), 100L)
    animator?.start()
  }

  fun setObjectAnimatorProgress(progress: Int) {
    this.progress = progress
    postInvalidate()
  }

  fun setTargetProgress(progress: Int, distance: Int, value: String) {
    // These are read only by the one-time coordinate pass in onDraw, and nothing here triggers a
    // redraw, so they must be set before the first draw.
    targetProgress = progress
    targetDistance = distance
    targetText = value
  }
}

/*
 * Draws a vertical fill bar: a rounded background filling the whole view, with a rounded
 * foreground that rises from the bottom to a height set by a 0–100 progress value. onMeasure sizes
 * the background rectangle, and onDraw rebuilds the foreground rectangle on every frame.
 * setNewProgress animates progress through an ObjectAnimator, which calls
 * setObjectAnimatorProgress by reflection on each frame. The animation is cancelled when the view
 * is detached.
 */
package cn.zalvelio.www.ezonrunning.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R

class SportVOEVerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  private val rectBg = RectF(0f, 0f, 0f, 0f)
  private val rect = RectF(0f, 0f, 0f, 0f)
  private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
  private var round = resources.getDimensionPixelSize(R.dimen.dp2).toFloat()
  private var lineWidth = 10f
  private var animator: ObjectAnimator? = null
  /**
   * Starts at 100, so the bar is drawn full until the first animated change.
   */
  private var progress = 100
  private var bgArcColor = Color.LTGRAY
  var fgArcColor = Color.GREEN

  init {
    lineWidth = resources.getDimensionPixelSize(R.dimen.dp7).toFloat()
    bgArcColor = ThemeColorUtils.getThemeColor(this, R.attr.ezon_bg_system_gray)
    fgArcColor = resources.getColor(R.color.green_sport)
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeWidth = lineWidth
    // The stroke is centred on each rectangle's outline, so each drawn shape spreads half of
    // lineWidth beyond its bounds.
    paint.style = Paint.Style.FILL_AND_STROKE
  }

  /**
   * Cancelling stops an animation in flight from calling back into a detached view.
   */
  override fun onDetachedFromWindow() {
    if (animator != null) {
      animator?.cancel()
      animator = null
    }
    super.onDetachedFromWindow()
  }

  override fun onDraw(canvas: Canvas) {
    paint.color = bgArcColor

    canvas.drawRoundRect(rectBg, round, round, paint)
    paint.color = fgArcColor

    rect.left = 0f
    rect.right = measuredWidth.toFloat()
    // Fills upward from the bottom. For example, a height of 200 and progress of 30 give top = 2 *
    // 70 = 140, so the bottom 60 pixels are filled.
    rect.top = measuredHeight / 100f * (100f - progress)
    rect.bottom = measuredHeight.toFloat()
    canvas.drawRoundRect(rect, round, round, paint)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Until both sizes are nonzero, rectBg keeps its previous bounds.
    if (measuredHeight == 0 || measuredWidth == 0) {
      return
    }
    rectBg.left = 0f
    rectBg.right = measuredWidth.toFloat()
    rectBg.top = 0f
    rectBg.bottom = measuredHeight.toFloat()

  }

  fun setNewProgress(theNewProgress: Int) {
    // Only the upper bound is clamped, so 150 becomes 100.
    val theProgress = Math.min(100, theNewProgress)

    if (progress == theProgress) {
      return
    }

    animator?.cancel()
    // The property name resolves to setObjectAnimatorProgress by reflection, so renaming that
    // setter stops the animation. The animation starts from the current progress, so a cancelled
    // run continues from where it stopped.
    animator = ObjectAnimator.ofInt(this, "ObjectAnimatorProgress", progress, theProgress)
    // 10 ms per point, with a 100 ms minimum: going from 30 to 80 takes 500 ms, and going from 30
    // to 35 takes 100 ms.
    animator?.duration = Math.max(Math.abs(10L * (theProgress - progress)), 100L)
    animator?.start()
  }

  fun setObjectAnimatorProgress(progress: Int) {
    this.progress = progress
    // postInvalidate queues a redraw and may be called from any thread.
    postInvalidate()
  }
}

/*
 * Shows a row of tappable page titles for a ViewPager, with a sliding line beneath them.
 * setupViewPager loads the titles from the adapter and registers listeners for page and adapter
 * changes. Once the title row has been laid out, initIndicatorSize sizes the line to one title
 * slot and resets the selection to page 0. Scroll events move the line and selection events
 * restyle the titles, both by posting messages to a main-looper Handler. MSG_LINE carries the
 * line's x offset in arg1, and MSG_TEXT re-applies bold and color to each title. Pending messages
 * are dropped on detach.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.topPadding

class TitleIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
  companion object {
    const val MSG_LINE = 0
    const val MSG_TEXT = 1
  }

  private var viewPager: ViewPager? = null
  private val indicatorPoint: LinearLayout
  private val parentTextIndicator: LinearLayout
  /**
   * This is zero until the first layout, so pageMove keeps the line at x = 0 until then.
   */
  private var parentTextIndicatorWidth = 0
  /**
   * This is the selected title index, which decides bold and color in both buildTextView and the
   * MSG_TEXT branch.
   */
  private var lastPosition: Int = 0
  /**
   * This caps how many adapter pages get a title. Int.MAX_VALUE shows them all.
   */
  private var limit: Int = 0

  init {
    // The inflated layout must be added before the findViewById calls below, which search this
    // view's children. Both ids must be LinearLayouts, or the casts throw.
    val view = inflate(context, R.layout.layout_tile_indicator, null)
    addView(view, LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    )

    indicatorPoint = findViewById<View>(R.id.text_indicator_line) as LinearLayout
    parentTextIndicator = findViewById<View>(R.id.parent_text_indicator) as LinearLayout

    limit = Int.MAX_VALUE
  }


  private fun buildTextView(text: CharSequence?, position: Int): TextView {

    return TextView(context).apply {
      setText(text)
      setTextColor(ThemeColorUtils.getThemeColor(this@TitleIndicator,
          if (lastPosition == position) R.attr.ezon_title_text_color else R.attr.ezon_text_gray
      ))
      // Fake bold thickens the selected title without needing a bold typeface.
      paint.isFakeBoldText = (lastPosition == position)
      textSizeDimen = R.dimen.dp18
      leftPadding = resources.getDimensionPixelSize(R.dimen.dp10)
      rightPadding = resources.getDimensionPixelSize(R.dimen.dp10)
      topPadding = resources.getDimensionPixelSize(R.dimen.dp2)
      bottomPadding = resources.getDimensionPixelSize(R.dimen.dp2)

      // Tapping a title selects its page, and the resulting onPageSelected then restyles the
      // titles.
      setOnClickListener {
        viewPager?.currentItem = position
      }
    }
  }

  private fun initIndicatorSize() {
    // Called from a global layout callback, so the row's measured width is already known here.
    parentTextIndicatorWidth = parentTextIndicator.measuredWidth
    // The line is one title slot wide, and pageMove shifts it by one slot per page.
    // For example, a row of 600 with two titles gives a 300 pixel line at x = 300 on page 1,
    // which lines up under the equal-width titles.
    indicatorPoint.layoutParams = LayoutParams((parentTextIndicatorWidth / maxOf(parentTextIndicator.childCount, 1)),
        indicatorPoint.measuredHeight)
    parentTextIndicator.visibility = View.VISIBLE
    // The highlight resets to the first title regardless of the pager's current item.
    lastPosition = 0
    pageMove(0f)
    mLineAnimHandler.sendEmptyMessage(MSG_TEXT)
  }


  private fun loadTitle(viewPager: ViewPager) {
    // Without an adapter, nothing is changed and the old titles stay.
    val adapter = viewPager.adapter ?: return
    parentTextIndicator.removeAllViews()
    // Each title gets weight 1, so the row's space is split evenly among the titles.
    for (index in 0 until Math.min(adapter.count, limit)) {
      parentTextIndicator.addView(buildTextView(adapter.getPageTitle(index), index),
          LayoutParams(
              LayoutParams.MATCH_PARENT,
              LayoutParams.WRAP_CONTENT, 1f))
    }
    // The listener removes itself first, so initIndicatorSize runs once per call to loadTitle.
    parentTextIndicator.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        parentTextIndicator.viewTreeObserver.removeOnGlobalLayoutListener(this)
        initIndicatorSize()
      }
    })

  }

  /**
   * 当前页面切换
   */
  private fun pageChanged(position: Int) {
    lastPosition = position
    mLineAnimHandler.sendEmptyMessage(MSG_TEXT)
  }

  private fun pageMove(progress: Float) {
    // For example, a progress of 1.5 in a 600-pixel row with 3 titles gives 300.
    val movePoint = (progress * parentTextIndicatorWidth / maxOf(parentTextIndicator.childCount, 1))
        .toInt()
    mLineAnimHandler.obtainMessage(MSG_LINE, movePoint,
        movePoint).sendToTarget()
  }

  private val pageChangeListener = object : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      // Position plus offset gives a fractional page. It is capped at limit - 1, so the line stops
      // under the last title shown.
      pageMove(Math.min(position + positionOffset, limit - 1f))
    }

    override fun onPageSelected(position: Int) {
      // A position at or past limit becomes limit, which matches no title index, so no title is
      // highlighted.
      pageChanged(Math.min(position, limit))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
  }

  /**
   * Bound to the main looper, so all view changes run on the UI thread.
   */
  private val mLineAnimHandler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        MSG_LINE -> {
          // Setting x moves the line through its translation, leaving its layout position
          // unchanged.
          indicatorPoint.x = (msg.arg1 / 1.0f)
          indicatorPoint.visibility = View.VISIBLE
        }

        MSG_TEXT -> {
          for (index in 0 until parentTextIndicator.childCount) {
            val item = parentTextIndicator.getChildAt(index)
            if (item is TextView) {
              item.paint.isFakeBoldText = (lastPosition == index)
              item.setTextColor(ThemeColorUtils.getThemeColor(this@TitleIndicator,
                  if (lastPosition == index) R.attr.ezon_title_text_color else R.attr.ezon_text_gray
              ))
            }
          }
        }
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Drops queued messages so none of them touch the views after detach.
    mLineAnimHandler.removeCallbacksAndMessages(null)
  }

  private val onAdapterChangeListener = object : ViewPager.OnAdapterChangeListener {
    override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
      // Rebuilds the titles when the adapter is swapped. A null new adapter leaves the old titles
      // unchanged.
      loadTitle(viewPager)
    }
  }

  @JvmOverloads
  fun setupViewPager(viewPager: ViewPager, limit: Int = Int.MAX_VALUE) {
    this.viewPager = viewPager
    this.limit = limit
    loadTitle(viewPager)
    // Removing the listener before adding it keeps repeated setup calls from registering it twice.
    viewPager.removeOnPageChangeListener(pageChangeListener)
    viewPager.addOnPageChangeListener(pageChangeListener)
    viewPager.removeOnAdapterChangeListener(onAdapterChangeListener)
    viewPager.addOnAdapterChangeListener(onAdapterChangeListener)
  }

}

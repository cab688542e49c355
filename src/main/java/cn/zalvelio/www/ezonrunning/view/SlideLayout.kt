/*
 * Builds a swipe-to-reveal row on a horizontal scroll view. The content child is stretched to
 * screen width, so the menu child sits off screen to its right until the row is scrolled.
 * onScrollChanged tracks the scroll offset, and when a touch ends the row snaps fully open or
 * closed. The companion's static list of open rows is shared by every instance, so opening a row
 * or starting a drag on one closes the others. setContentAndMenuId must run before measuring,
 * because the menu width is read from the menu's measured size.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import cn.zalvelio.www.ezonrunning.app.launchCoroutine
import cn.zalvelio.www.ezonrunning.app.withMainContext
import com.yxy.lib.base.utils.DeviceUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class SlideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Shared by all instances. An entry stays until closeMenu, onDetachedFromWindow or
         * closeAll removes it.
         */
        val openSlideList: MutableList<SlideLayout> = ArrayList()

        @Synchronized
        private fun addSlidList(layout: SlideLayout) {
            closeOther(layout)
            synchronized(LazyThreadSafetyMode.SYNCHRONIZED) {
                if (!openSlideList.contains(layout)) {
                    openSlideList.add(layout)
                }
            }
        }

        private fun closeOther(excludeLayout: SlideLayout) {
            if (openSlideList.isNotEmpty()) {
                // Rows are closed through a copy because closeMenu calls removeSlideLayout, which
                // changes openSlideList and would break iteration over it.
                val otherList = ArrayList<SlideLayout>()
                for (layout in openSlideList) {
                    if (layout != excludeLayout) {
                        otherList.add(layout)
                    }
                }
                if (otherList.isNotEmpty()) {
                    for (layout in otherList) {
                        layout.closeMenu()
                    }
                    synchronized(LazyThreadSafetyMode.SYNCHRONIZED) {
                        openSlideList.removeAll(otherList)
                    }
                }
            }
        }

        @Synchronized
        private fun removeSlideLayout(layout: SlideLayout) {
            synchronized(LazyThreadSafetyMode.SYNCHRONIZED) {
                if (openSlideList.contains(layout)) {
                    openSlideList.remove(layout)
                }
            }
        }

        fun closeAll() {
            if (openSlideList.isNotEmpty()) {
                for (layout in openSlideList.toList()) {
                    layout.closeMenu()
                }
                synchronized(LazyThreadSafetyMode.SYNCHRONIZED) {
                    openSlideList.clear()
                }
            }
        }
    }

    var menuWidth = 0
    private var menuId = 0
    internal var scrollWidth = 0
    private var hasCheck = false
    private var job: Job? = null
    var slideable = true

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // menuWidth is taken from the first nonzero measure only. A zero result is retried on the
        // next pass, and a menuId of 0 (not yet set) skips the lookup.
        if (menuWidth == 0 && menuId != 0) {
            val menu = findViewById<View>(menuId)
            if (menuWidth == 0) {
                menuWidth = menu.measuredWidth
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollWidth = l
    }

    fun setContentAndMenuId(contentId: Int, menuId: Int) {
        job?.cancel()
        val content = findViewById<View>(contentId)!!
        val params = content.layoutParams
        // The content is as wide as the screen, so the menu lies past the visible area until the
        // row is scrolled.
        params.width = DeviceUtils.getScreenWidth(context)
        content.layoutParams = params
        this.menuId = menuId
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false consumes nothing, so the row does not scroll while slideable is off.
        if (!slideable) return false
        if (ev?.action == MotionEvent.ACTION_MOVE && !hasCheck) {
            // hasCheck limits closing the other rows to the first move of each gesture.
            // dispatchTouchEvent resets it on up or cancel.
            hasCheck = true
            closeOther(this)
        }
        return super.onTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (!slideable) return super.dispatchTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            hasCheck = false
            if (scrollWidth != 0) {
                // After the finger lifts, snap the menu fully open or closed
                job = launchCoroutine {
                    delay(10)
                    withMainContext {
                        // Snaps at the halfway point: with menuWidth 200, a scroll of 120 opens,
                        // while 100 closes because the test is strictly greater.
                        if (scrollWidth > (menuWidth / 2)) {
                            openMenu()
                        } else {
                            closeMenu()
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun openMenu() {
        if (scrollWidth != menuWidth) {
            smoothScrollTo(menuWidth, 0)
        }
        addSlidList(this)
    }

    fun closeMenu() {
        if (scrollWidth != 0) {
            // Closing jumps at once, unlike the smooth scroll in openMenu.
            scrollTo(0, 0)
        }
        removeSlideLayout(this)
    }

    override fun onDetachedFromWindow() {
        job?.cancel()
        // Unregistering keeps the static list from holding a detached view.
        removeSlideLayout(this)
        super.onDetachedFromWindow()
    }
}

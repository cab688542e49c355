/*
 * Extends TabLayout so each tab is a custom TextView whose bold state and text size mark the
 * selection, and keeps tabs in step with either a RecyclerView of devices or a pager adapter.
 * setupTabLayoutForWatchRecyclerView builds one tab per device, linking tab clicks to scrolling
 * and idle scroll positions to tab selection. setupWithAdapter and setupWithViewPagerNew build
 * tabs from page titles, the latter also linking swipes and tab clicks both ways. lastPosition
 * holds the tab last styled as selected, so each change restyles only it and the new tab.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.zalvelio.www.ble.device.DeviceTypeNames
import cn.zalvelio.www.ezonrunning.archmvvm.entity.DeviceStatus
import cn.zalvelio.www.ezonrunning.common.R
import com.google.android.material.tabs.TabLayout

/**
 * 自定义TabLayout
 */
class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    // 选中/未选中时的字体大小
    private var selectTextSize = context.resources.getDimension(R.dimen.dp18)
    private var unselectTextSize = context.resources.getDimension(R.dimen.dp15)
    /**
     * Filled from the list given to setupTabLayoutForWatchRecyclerView; its size bounds tabSelect.
     */
    private val deviceList : MutableList<DeviceStatus> = mutableListOf()
    private var lastPosition = 0 // 上一次选中的position
    /**
     * Set by both pager setups; tabSelected reads its count and does nothing while it is null.
     */
    private var mAdapter: PagerAdapter? = null
    /**
     * Only setupWithViewPagerNew sets it; tab clicks move this pager when present.
     */
    private var mCViewPager: ViewPager? = null

    /**
     * RecyclerView
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Only tabs styled afterwards use the new sizes; existing tabs keep theirs until a selection
     * restyles them or tabs are rebuilt.
     */
    fun setTabTextSize(selectTextSize: Float, unselectTextSize: Float) {
        this.selectTextSize = selectTextSize
        this.unselectTextSize = unselectTextSize
    }

    /**
     * 绑定RecyclerView与设备列表
     */
    fun setupTabLayoutForWatchRecyclerView(recyclerView: RecyclerView, newDeviceList: List<DeviceStatus>) {
        this.recyclerView = recyclerView
        deviceList.clear()
        // Reset because the rebuilt first tab is added as selected.
        lastPosition = 0
        deviceList.addAll(newDeviceList)
        removeAllTabs()
        deviceList.forEachIndexed { index, device ->
            val tab = newTab()
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            tab.customView = textView
            textView.paint.isFakeBoldText = index == 0
            // A device whose deviceEntity is null gets no title.
            var title: String? = device.deviceEntity?.let { DeviceTypeNames.displayName(it.type) }
            val deviceEntity = device.deviceEntity
            if (deviceEntity != null) {
                // A named device shows its name; an unnamed one shows its type and uuid joined by
                // an underscore.
                title = if (TextUtils.isEmpty(deviceEntity.name)) {
                    "${deviceEntity.type}_${deviceEntity.uuid}"
                } else {
                    deviceEntity.name
                }
            }
            textView.setText(title)
            textView.setTextColor(tabTextColors)
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (index == 0) selectTextSize else unselectTextSize
            )
            // Only the first tab is selected on creation, matching lastPosition 0.
            addTab(tab, index == 0)
        }
        // Listener objects are fields, removed before being added, so repeated setups keep one
        // registration.
        removeOnTabSelectedListener(recyclerViewTabSelectedListener)
        addOnTabSelectedListener(recyclerViewTabSelectedListener)
        recyclerView.removeOnScrollListener(recyclerViewScrollListener)
        recyclerView.addOnScrollListener(recyclerViewScrollListener)
    }

    private val recyclerViewTabSelectedListener = WatchTabSelectListener()
    private val recyclerViewScrollListener = TabLayoutScrollListener()

    private fun tabSelect(position: Int, selectTab: Boolean) {
        // Ignores RecyclerView.NO_POSITION, which findFirstCompletelyVisibleItemPosition returns
        // when no item is fully visible.
        if (position < 0) return
        for (j in deviceList.indices) {
            // Only the previous and new tabs change, e.g. lastPosition 0 and position 2 restyle
            // tab 0 as unselected and tab 2 as selected, leaving tab 1 untouched.
            if (j != lastPosition && j != position) continue
            val tabAt = getTabAt(j)
            tabAt?.let {
                val textView =  it.customView as TextView
                textView.paint.isFakeBoldText = j == position
                textView.setTextColor(tabTextColors)
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    if (j == position) selectTextSize else unselectTextSize
                )
                // selectTab is true only from the scroll listener; selecting the tab then fires
                // WatchTabSelectListener, which calls this with false and scrolls to the same
                // item.
                if (j == position && selectTab) {
                    tabAt.select()
                }
            }
        }
        // Recorded even when position lies past the tab count.
        lastPosition = position
    }

    /**
     * ViewPager设置Adapter
     */
    fun setupWithAdapter(adapter: PagerAdapter) {
        // mCViewPager is not cleared here, so a pager bound earlier still follows tab clicks.
        lastPosition = 0
        removeAllTabs()
        mAdapter = adapter
        for (i in 0 until adapter.count) {
            val tab = newTab()
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            tab.customView = textView
            textView.paint.isFakeBoldText = i == 0
            textView.setText(adapter.getPageTitle(i))
            textView.setTextColor(tabTextColors)
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (i == 0) selectTextSize else unselectTextSize
            )
            addTab(tab, i == 0)
        }
        removeOnTabSelectedListener(tableSelectedListener)
        addOnTabSelectedListener(tableSelectedListener)
    }

    /**
     * 绑定ViewPager
     */
    fun setupWithViewPagerNew(viewPager: ViewPager?) {
        mCViewPager = viewPager
        lastPosition = 0
        // A null pager only clears mCViewPager and lastPosition; existing tabs stay.
        if (viewPager != null) {
            // The pager must already have its adapter.
            val adapter = viewPager.adapter!!
            mAdapter = adapter
            removeAllTabs()
            for (i in 0 until adapter.count) {
                val tab = newTab()
                val textView = TextView(context)
                textView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                textView.gravity = Gravity.CENTER
                tab.customView = textView
                textView.paint.isFakeBoldText = i == 0
                textView.setText(adapter.getPageTitle(i))
                // Long titles stay on one line, ending with an ellipsis.
                textView.maxLines = 1
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.setTextColor(tabTextColors)
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    if (i == 0) selectTextSize else unselectTextSize
                )
                addTab(tab, i == 0)
            }
            removeOnTabSelectedListener(tableSelectedListener)
            addOnTabSelectedListener(tableSelectedListener)
            viewPager.removeOnPageChangeListener(pageChangeListener)
            viewPager.addOnPageChangeListener(pageChangeListener)
        }
    }

    /**
     * Out-of-range positions give no tab and are ignored; a valid one fires whichever selection
     * listener is registered.
     */
    fun clickPosition(position: Int) {
        val tab = getTabAt(position)
        tab?.select()
    }

    // TabLayout点击
    private val tableSelectedListener = OnCustomTabSelectedListener()
    // ViewPager滑动
    private val pageChangeListener = OnCustomPageChangeListener()

    private fun tabSelected(i: Int, selectTab: Boolean) {
        val adapter = mAdapter
        // Without an adapter nothing is restyled and lastPosition stays.
        if (adapter != null) {
            // Same two-tab restyle as tabSelect, bounded by the adapter's page count.
            for (j in 0 until adapter.count) {
                if (j != lastPosition && j != i) continue
                val tabAt = getTabAt(j)
                tabAt?.let {
                    val textView =  it.customView as TextView
                    textView.paint.isFakeBoldText = j == i
                    textView.setTextColor(tabTextColors)
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        if (j == i) selectTextSize else unselectTextSize
                    )
                    if (j == i && selectTab) {
                        tabAt.select()
                    }
                }
            }
            lastPosition = i
        }
    }

    private inner class TabLayoutScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Tabs follow only once scrolling stops and only with a LinearLayoutManager; the first
            // fully visible item picks the tab.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                tabSelect(position, true)
            }
        }
    }

    private inner class WatchTabSelectListener : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab) {
            tabSelect(tab.position, false)
            // Jumps the list to the device of the clicked tab.
            recyclerView?.scrollToPosition(tab.position)
        }

        override fun onTabUnselected(tab: Tab) {}
        override fun onTabReselected(tab: Tab) {}
    }

    private inner class OnCustomTabSelectedListener : OnTabSelectedListener {
        override fun onTabSelected(tab: Tab) {
            val timestamp = System.currentTimeMillis()
            tabSelected(tab.position, false)
            val viewPager = mCViewPager
            // Skips the move when the pager already shows this page, as after a swipe; otherwise
            // setCurrentItem animates to it.
            if (viewPager != null && tab.position != viewPager.currentItem) {
                viewPager.setCurrentItem(tab.position, true)
            }
        }

        override fun onTabUnselected(tab: Tab) {}
        override fun onTabReselected(tab: Tab) {}
    }

    private inner class OnCustomPageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(i: Int) {
            // After a tab click moved the pager, the selected tab already equals i, so nothing
            // repeats; after a swipe, tabSelected selects the tab, whose listener restyles it and
            // leaves the pager in place.
            if (i != selectedTabPosition) {
                tabSelected(i, true)
            }
        }
    }
}

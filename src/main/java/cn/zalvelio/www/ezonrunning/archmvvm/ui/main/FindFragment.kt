/*
 * Shows four child pages (post square, races, marathon calendar, classes) under a custom tab
 * strip, keeping one page attached at a time inside vp_parent. Tab clicks, page-switch events from
 * the event bus and a startup hierarchy lookup all lead to switchToPosition, which calls showPage,
 * slides the indicator and sets the title. An open flag from the sub view model animates the tab
 * bar's height between zero and its measured height through a reflective property setter, and
 * passes the flag to the main view model while the fragment is visible. fragmentList caches each
 * created child by position and is shared by paging, result forwarding, hidden-state forwarding
 * and key handling. tabLayoutHeight stays 0 until the first layout pass measures the tab bar.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.EzonClassFragment
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RaceFragment
import cn.zalvelio.www.ezonrunning.archmvvm.ui.mara.MaraPostSquareListFragment
import cn.zalvelio.www.ezonrunning.archmvvm.ui.marathon.MarathonCalFragment
import cn.zalvelio.www.ezonrunning.archmvvm.ui.race.MyRaceActivity
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub.FindSubViewModel
import cn.zalvelio.www.ezonrunning.di.component.InjectionComponent
import cn.zalvelio.www.ezonrunning.di.component.sub.SubComponent
import cn.zalvelio.www.ezonrunning.di.module.ActivityModule2
import cn.zalvelio.www.ezonrunning.di.module.sub.FindSubModule
import cn.zalvelio.www.ezonrunning.manager.common.ScanManager
import cn.zalvelio.www.ezonrunning.manager.route.PageHierarchy
import cn.zalvelio.www.ezonrunning.manager.route.PageHierarchyManager
import cn.zalvelio.www.ezonrunning.ui.WebActivity
import com.google.android.material.tabs.TabLayout
import com.yxy.lib.base.common.CommonUtils
import com.yxy.lib.base.eventbus.BusEvent
import com.yxy.lib.base.eventbus.LiveDataEventBus
import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.ui.base.InitLayoutRes
import com.yxy.lib.base.utils.DeviceUtils
import kotlinx.android.synthetic.main.fragment_find.*
import java.util.ConcurrentModificationException
import javax.inject.Inject
import kotlin.math.max

@InitLayoutRes(layoutId = R.layout.fragment_find)
class FindFragment : BaseFragment() {

    /**
     * Full measured height of parent_tab_layout, set once by a global layout listener; it is both
     * the expand target and the divisor for the title's alpha.
     */
    private var tabLayoutHeight: Int = 0
    /**
     * Starts true, so an early request to open is a no-op; only a change of state starts an
     * animation.
     */
    private var openStatus: Boolean = true
    /**
     * The collapse/expand animation currently in use, kept so a newer request can cancel it.
     */
    private var expandAnimation: ObjectAnimator? = null
    lateinit var adapter: PagerAdapter
    /**
     * Child pages keyed by tab position, filled lazily by showPage; a position has an entry only
     * once it has been shown.
     */
    private val fragmentList = SparseArray<BaseFragment>()
    private val titleList = mutableListOf<String>()
    /**
     * Last position passed to switchToPosition, used to forward hidden-state changes to the
     * visible page.
     */
    private var currPosition: Int = 0

    @Inject
    lateinit var mainViewModel: MainViewModel
    /**
     * Built by hand in initView from SubComponent rather than injected.
     */
    lateinit var subViewModel: FindSubViewModel

    /**
     * Slides view_indicator over 200 ms; isLeft is true only for position 0. The start value is
     * fixed rather than read from the current translation, so every call replays a full slide; for
     * a 100px indicator with dp15 at 45px, a right slide runs 0 to 55px and a left slide runs
     * 100px to 0.
     */
    private fun animIndicator(isLeft: Boolean) {
        val translationXLeft = 0f
        var startX =
            if (isLeft) view_indicator.width.toFloat() else translationXLeft
        var endX = if (isLeft) translationXLeft else {
            view_indicator.width.toFloat() - resources.getDimensionPixelSize(R.dimen.dp15)
        }
        val animator =
            ObjectAnimator.ofFloat(view_indicator, "translationX", startX, endX)
        animator?.duration = 200
        animator?.interpolator = AccelerateInterpolator()
        animator?.start()
    }

    private fun checkHaveTargetPage(hierarchy: PageHierarchy?) {
        // A missing hierarchy or a negative position falls back to tab 0, e.g. position -1 selects
        // tab 0.
        val targetIndex = max(0, hierarchy?.position ?: 0)
        switchToPosition(targetIndex)
        // Also tells the tab strip to select the same index so it matches the shown page.
        tab_layout_view.clickPosition(targetIndex)
    }

    /**
     * The order of these titles defines positions 0 to 3, matching the branches in showPage, and
     * the adapter's count is the size of this list.
     */
    private fun initTitleList() {
        titleList.add(getString(R.string.style_square))
        titleList.add(getString(R.string.events))
        titleList.add(getString(R.string.event_cal))
        titleList.add(getString(R.string.run_class))
    }

    override fun createViewInit(savedInstanceState: Bundle?) {
        super.createViewInit(savedInstanceState)
        initTitleList()
        view_top_fit.visibility = if (isKitkatVersionUp()) View.VISIBLE else View.GONE
    }

    // Invoked reflectively by ObjectAnimator through the "ObjectAnimatorUpdateHeight" property
    @Keep
    private fun setObjectAnimatorUpdateHeight(h: Int) {
        // Sets parent_tab_layout's height to h, creating LinearLayout params with full width when
        // the view has none yet.
        var layoutParams = parent_tab_layout.layoutParams
        if (layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
        } else {
            layoutParams.height = h
        }
        parent_tab_layout.layoutParams = layoutParams
        // The title fades as the tab bar grows: h equal to tabLayoutHeight gives alpha 0, h of 0
        // gives 1, and half height gives 0.5.
        tv_title.alpha = 1 - h.toFloat() / tabLayoutHeight
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Injection and subViewModel creation come first because the observers below read both
        // lateinit view models.
        InjectionComponent.builder()
            .activityModule(ActivityModule2(this))
            .build()
            .inject(this)
        subViewModel =
            SubComponent.builder().findSubModule(FindSubModule(this)).build().findSubViewModel()

        mainViewModel.progressLiveData().observe(this, Observer {
            line_progress_bar.updateProgress(it!!)
        })
        // Null values are ignored; otherwise the tab bar animates, and the main view model hears
        // of it only while this fragment is not hidden.
        subViewModel.openLiveData().observe(this, Observer {
            if (it == null) return@Observer
            switchExpandTabLayout(it)
            if (!isHidden) {
                mainViewModel.setTabLayoutOpen(it)
            }
        })

        adapter = FindFragmentAdapter(childFragmentManager)
        tab_layout_view.setupWithAdapter(adapter)
        // One-shot listener, removed on first call: after layout, the indicator is sized to the
        // first tab's custom view width plus 10dp on each side, e.g. a 60px tab with 10dp at 30px
        // gives 120px. It is skipped when there is at most one tab.
        tab_layout_view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tab_layout_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (tab_layout_view.tabCount > 1) {
                    view_indicator.layoutParams.width = 2 * DeviceUtils.dip2px(
                        context,
                        10f
                    ) + tab_layout_view.getTabAt(0)!!.customView!!.measuredWidth
                    view_indicator.requestLayout()
                }
            }
        })
        // Records the tab bar's full height from its first layout pass and then stops listening.
        parent_tab_layout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabLayoutHeight = parent_tab_layout.measuredHeight
                parent_tab_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        tab_layout_view.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each tab selection goes through switchToPosition so page, indicator and title
                // change together.
                switchToPosition(tab!!.position)
            }
        })
        tv_my_race.setOnClickListener {
            show(MyRaceActivity::class.java)
        }

        iv_scan.setOnClickListener {
            ScanManager.getInstance().startScan(activity)
        }

        iv_tools.setOnClickListener {
            CommonUtils.onToolsClick()
            WebActivity.show(context, WebActivity.toolBoxUrl)
        }

        // Only events keyed EVENT_BUS_KEY_HOME_HIERARCHY switch pages; if their data is not a
        // PageHierarchy, checkHaveTargetPage falls back to tab 0.
        LiveDataEventBus.get().channel("MainActivityPageSwitchEventChannel", BusEvent::class.java)
            .observeEvent(this, Observer {
                when (it!!.key) {
                    "EVENT_BUS_KEY_HOME_HIERARCHY" -> {
                        checkHaveTargetPage(it.data as? PageHierarchy)
                    }
                }
            })

        // Picks the starting page from any stored hierarchy; a null result opens tab 0.
        checkHaveTargetPage(
            PageHierarchyManager.get().findHierarchy(
                "EVENT_BUS_KEY_HOME_HIERARCHY",
                2
            )
        )
    }

    /**
     * Finds the page first in fragmentList, then in childFragmentManager by its class-name tag,
     * and only then creates a new instance, added to vp_parent under that tag within the same
     * transaction. A position outside 0 to 3 leaves targetFragment null and stores null.
     */
    private fun showPage(position: Int) {
        tv_title.text = adapter.getPageTitle(position)
        val ft = childFragmentManager.beginTransaction()
        var targetFragment: BaseFragment? = fragmentList[position]
        if (targetFragment == null) {
            when (position) {
                0 -> {
                    targetFragment =
                        childFragmentManager.findFragmentByTag(MaraPostSquareListFragment::class.java.name) as MaraPostSquareListFragment?
                            ?: MaraPostSquareListFragment.newInstance()
                                .also {
                                    ft.add(
                                        R.id.vp_parent,
                                        it,
                                        MaraPostSquareListFragment::class.java.name
                                    )
                                }
                }
                1 -> {
                    targetFragment = childFragmentManager.findFragmentByTag(RaceFragment::class.java.name) as RaceFragment?
                        ?: RaceFragment.newInstance().also {
                            ft.add(R.id.vp_parent, it, RaceFragment::class.java.name)
                        }
                }
                2 -> {
                    targetFragment =
                        childFragmentManager.findFragmentByTag(MarathonCalFragment::class.java.name) as MarathonCalFragment?
                            ?: MarathonCalFragment.newInstance().also {
                                ft.add(
                                    R.id.vp_parent,
                                    it,
                                    MarathonCalFragment::class.java.name
                                )
                            }
                }
                3 -> {
                    targetFragment =
                        childFragmentManager.findFragmentByTag(EzonClassFragment::class.java.name) as EzonClassFragment?
                            ?: EzonClassFragment.newInstance().also {
                                ft.add(R.id.vp_parent, it, EzonClassFragment::class.java.name)
                            }
                }
            }
            fragmentList.put(position, targetFragment)
        }
        // Every cached page other than the target is detached, so its view is torn down while the
        // fragment object stays in fragmentList; the target is then attached and everything is
        // committed as one transaction.
        val size = fragmentList.size()
        for (index in 0 until size) {
            // The array must not change while it is being walked
            if (size != fragmentList.size()) throw ConcurrentModificationException()
            val fragment = fragmentList.valueAt(index)
            if (targetFragment != fragment) {
                ft.detach(fragment!!)
            }
        }
        ft.attach(targetFragment!!)
        ft.commit()
    }

    private fun switchExpandTabLayout(open: Boolean) {
        // Repeating the current state does nothing, so repeated events don't restart the
        // animation.
        if (openStatus == open) {
            return
        }
        openStatus = open
        // Listeners are removed before cancelling so the old animation's cancel callback cannot
        // snap the height to its own, now stale, target.
        expandAnimation?.removeAllListeners()
        expandAnimation?.cancel()
        expandAnimation = if (open) {
            // The property name resolves to setObjectAnimatorUpdateHeight, animating from 0 up to
            // the measured height when opening and back down when closing.
            ObjectAnimator.ofInt(this, "ObjectAnimatorUpdateHeight", 0, tabLayoutHeight)
        } else {
            ObjectAnimator.ofInt(this, "ObjectAnimatorUpdateHeight", tabLayoutHeight, 0)
        }
        expandAnimation?.apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            // Both end and cancel force the exact final height, 0 or tabLayoutHeight, so the bar
            // never rests at an in-between size.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    setObjectAnimatorUpdateHeight(if (open) tabLayoutHeight else 0)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    super.onAnimationCancel(animation)
                    setObjectAnimatorUpdateHeight(if (open) tabLayoutHeight else 0)
                }
            })
        }
        expandAnimation?.start()
    }

    private fun switchToPosition(position: Int) {
        currPosition = position
        showPage(position)
        animIndicator(position == 0)
        tv_title.text = adapter.getPageTitle(position)
        iv_scan.visibility = View.VISIBLE
        // Showing page 0 always expands the tab bar; other positions leave it as it is.
        when (position) {
            0 -> {
                switchExpandTabLayout(true)
                if (!isHidden) {
                    mainViewModel.setTabLayoutOpen(true)
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to every cached child page, not only the visible one; null entries are
        // skipped.
        val size = fragmentList.size()
        for (index in 0 until size) {
            // The array must not change while it is being walked
            if (size != fragmentList.size()) throw ConcurrentModificationException()
            fragmentList.valueAt(index)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the page at currPosition is told about the hidden change; the other cached pages
        // are not.
        fragmentList[currPosition]?.onHiddenChanged(hidden)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Uses the tab strip's selected position rather than currPosition, and returns false when
        // that page has no cached fragment yet.
        val index = tab_layout_view.selectedTabPosition
        return fragmentList[index]?.onKeyDown(keyCode, event) ?: false
    }

    /**
     * Pages are placed by showPage rather than by a pager; this adapter supplies the count and
     * titles from titleList and items from fragmentList.
     */
    private inner class FindFragmentAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]!!
        }

        override fun getCount(): Int {
            return titleList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }
}

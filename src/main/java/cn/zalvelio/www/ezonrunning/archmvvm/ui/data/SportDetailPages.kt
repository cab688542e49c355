package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.sub.RunSportItemFragment
import cn.zalvelio.www.ezonrunning.manager.sport.SportStopChecker
import cn.zalvelio.www.ezonrunning.utils.PaceFormatUtils
import com.yxy.lib.base.utils.NumberUtils
import com.zalvelio.protocbuf.entity.Movement

/*
 * What the sport detail screens share: the summary figures and the pager of their pages.
 */

/**
 * Shows a sport's distance, time and pace: the server's figures when its result is there, else
 * the phone's.
 */
internal fun showSportSummary(activity: Activity, entity: SportMovementEntity, data: Movement.MovementData?) {
    val run = data?.takeIf { it.hasRun() }?.run
    val metres = run?.totalMetres ?: entity.totalMetres
    val duration = run?.duration ?: entity.duration
    val pace = run?.avgPace ?: entity.avgPace
    val withoutDistance = SportStopChecker.isWithoutDistance(entity.sportType)
    activity.findViewById<TextView>(R.id.tv_detail_distance).text =
        if (withoutDistance) PaceFormatUtils.formatTime(duration.toLong()) else NumberUtils.formatKMKeepTwoNumber(metres)
    activity.findViewById<View>(R.id.tv_unit).visibility = if (withoutDistance) View.INVISIBLE else View.VISIBLE
    activity.findViewById<TextView>(R.id.tv_detail_duration).text = PaceFormatUtils.formatTime(duration.toLong())
    activity.findViewById<TextView>(R.id.tv_detail_pace).text = PaceFormatUtils.formatPace(pace.toFloat(), true, true)
}

/** The pages of a detail screen in its pager, each with the tab that selects it. */
internal fun setupSportPages(activity: FragmentActivity, pages: List<Pair<Int, () -> Fragment>>) {
    val pager = activity.findViewById<ViewPager>(R.id.view_pager)
    val tabs = listOf(R.id.radar_text_indicator, R.id.checkin_text_indicator, R.id.circle_text_indicator)
        .map { activity.findViewById<TextView>(it) }
    tabs.forEach { it.visibility = View.GONE }
    pages.forEachIndexed { index, page ->
        val tab = activity.findViewById<TextView>(page.first)
        tab.visibility = View.VISIBLE
        tab.setOnClickListener { pager.currentItem = index }
    }
    pager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = pages.size

        override fun getItem(position: Int): Fragment = pages[position].second()
    }
    pager.offscreenPageLimit = pages.size
    val select = { position: Int ->
        pages.forEachIndexed { index, page -> activity.findViewById<TextView>(page.first).isSelected = index == position }
    }
    pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    })
    select(0)
}

/** The name of a sport type as the sport page's tabs name it. */
internal fun sportTypeName(activity: Activity, sportType: Int): String =
    activity.getString(RunSportItemFragment.titleOf(RunSportItemFragment.pageOf(sportType)))

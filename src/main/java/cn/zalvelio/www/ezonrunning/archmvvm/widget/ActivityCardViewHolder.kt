/*
 * Shows a list of ActivitiesEntity items as a horizontal banner card on the home screen. With more
 * than one item, the banner snaps one page at a time, keeps a dot indicator in step, and
 * auto-advances through a coroutine job built from BannerJobBlock. That job starts in bindData and
 * in onResume. It is cancelled in onPause, when the card is closed, and right after binding for
 * "ActivitiesCard". The companion functions give outside code a way to stop the job, read
 * autoPlaying and reach the RecyclerView.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.ezonrunning.manager.route.RouteManager
import cn.zalvelio.www.ezonrunning.ui.adapter.OnItemClickListener
import cn.zalvelio.www.ezonrunning.view.activities.ActivitiesEntity
import cn.zalvelio.www.ezonrunning.view.adbanner.BannerAdapter
import cn.zalvelio.www.ezonrunning.view.adbanner.BannerIndicator
import cn.zalvelio.www.ezonrunning.view.adbanner.BannerLayoutManager

import com.yxy.lib.base.common.CommonUtils
import com.yxy.lib.base.eventbus.LiveDataEventBus
import com.yxy.lib.base.utils.DeviceUtils

import kotlinx.coroutines.Job

class ActivityCardViewHolder(activitiesCardName: String) : BaseHomeCard(activitiesCardName) {
    val cardName: String = activitiesCardName
    private var recyclerView: RecyclerView? = null
    private var bannerJob: Job? = null
    private var autoPlaying = false

    private fun cancelBannerJob() {
        bannerJob?.cancel()
        bannerJob = null
    }

    /**
     * Cancels any running job first, so each holder has at most one banner job.
     */
    private fun startBannerJob(view:RecyclerView) {
        cancelBannerJob()

        bannerJob = ThemeColorUtils.launch(block = BannerJobBlock(this, view))
        bannerJob?.start()
    }

    override fun bindData() {
        @Suppress("UNCHECKED_CAST")
        val data = this.data as List<ActivitiesEntity>
        recyclerView = view.findViewById(R.id.rv_activities)
        val indicator = view.findViewById<BannerIndicator>(R.id.indicator_activities)
        val layoutManager = BannerLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val adapter = BannerAdapter(context,
                data, cardName == "MonthReportCard")
        recyclerView?.let {
            it.adapter = adapter
            it.layoutManager = layoutManager
        }
        // Closing posts the card name on the "detachCard" event channel, records the close and
        // stops auto-scrolling.
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            LiveDataEventBus.instance.with("detachCard").post(cardName)
            CommonUtils.onActivityCardClose()
            stopBanner(this)
        }
        if (data.isNotEmpty()) {
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val activitiesEntity: ActivitiesEntity = data[position]
                    RouteManager.instance.openWebPage(
                        context,
                            activitiesEntity.activitiesUrl,
                            activitiesEntity.activitiesTitle,
                        activitiesEntity.activitiesDescription)
                    when (cardName) {
                        "ActivitiesCard" -> {
                            CommonUtils.onActivitiesCardClick()
                        }
                        "MonthReportCard" -> CommonUtils.onMonthReportCardClick()
                    }
                }
            })
            if (data.size > 1) {
                indicator.visibility = View.VISIBLE
                val pagerHelper = androidx.recyclerview.widget.PagerSnapHelper()
                // attachToRecyclerView throws if a fling listener is already set, for example when
                // bindData runs again, so the old listener is cleared first.
                recyclerView?.onFlingListener = null
                pagerHelper.attachToRecyclerView(recyclerView)
                indicator.setNumber(data.size)
                recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        //newState = 0代表当前状态是停止滑动的
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            getBannerRecyclerView(this@ActivityCardViewHolder)?.layoutManager?.let {
                                if (it is BannerLayoutManager) {
                                    // The modulo folds the visible position onto the data range:
                                    // position 7 with 3 items lights dot 1. NO_POSITION (-1) stays
                                    // -1 and is skipped by the check below.
                                    val position = it.findFirstVisibleItemPosition() % data.size
                                    if (position >= 0) {
                                        indicator.setPosition(position)
                                    }
                                }
                            }

                        }
                    }
                })
                // autoPlaying is set only here and never reset.
                autoPlaying = true
                recyclerView?.let {
                    startBannerJob(it)
                }
            }
        }
        // For "ActivitiesCard" the job started above is cancelled at once. onResume can still
        // restart it when the card has more than one item.
        if (cardName == "ActivitiesCard"){
            cancelBannerJob()
        }


    }

    /**
     * Height is (screen width − 2 × dp10) / 3.227. For example, 1080 px with dp10 = 30 px gives
     * 1020 / 3.227 ≈ 316 px.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((DeviceUtils.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.dp10) * 2) / 3.227f).toInt())
    }

    override fun createView(parent_card: ViewGroup): View {
        return layoutInflater.inflate(R.layout.home_card_activity, parent_card, false)
    }

    override fun onPause() {
        cancelBannerJob()
    }

    /**
     * Restarts only once bindData has set the RecyclerView; the !! relies on bindData having
     * assigned an adapter.
     */
    override fun onResume() {
        recyclerView?.let { rv ->
            val count = rv.adapter!!.itemCount
            if (count > 1) {
                startBannerJob(rv)
            }
        }
    }

    companion object{
        fun stopBanner(viewHolder: ActivityCardViewHolder) {
            viewHolder.cancelBannerJob()
        }
        fun isAutoPlaying(viewHolder: ActivityCardViewHolder) = viewHolder.autoPlaying

        fun getBannerRecyclerView(viewHolder: ActivityCardViewHolder): RecyclerView? = viewHolder.recyclerView
    }
}

/*
 * Fills a vertical list of day rows for one training week from a TrainingDetailAdapterData,
 * reusing existing child views by index and inflating only those past the current childCount. Each
 * row shows the date converted from yyyyMMdd to MM/dd, the weekday name, and either the main
 * mission node's name and summary or a day-off text, with colors chosen by the highlighted flag.
 * Rows beyond the new list length are hidden rather than removed, so a later longer list can reuse
 * them. Clicking a row reports the week title and that day's weekDay to the listener given to
 * setOnItemClickListener.
 */
package com.zalvelio.sport.view

import trainingdetail.TrainingDetailAdapterData
import trainingdetail.TrainingDetailWeekData

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalvelio.protocbuf.entity.Trainingplan
import com.zalvelio.sport.app.getAttrColor
import com.zalvelio.sport.common.R
import com.zalvelio.sport.utils.FormatUtils
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.NumberUtils
import com.yxy.lib.base.utils.ResourceUtil

import java.text.SimpleDateFormat

import org.jetbrains.anko.setTextColorResource

class TrainingDetailLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val inputFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
    val outputFormat: SimpleDateFormat = SimpleDateFormat("MM/dd")

    private var onItemClickListener: OnItemClickListener? = null

    fun hasOnItemClickListener(): Boolean = onItemClickListener != null

    /**
     * A click is reported only when a listener is set and the week title is non-empty; otherwise
     * it is dropped.
     */
    private fun dispatchItemClick(trainingDetailAdapterData: TrainingDetailAdapterData, trainingDetailWeekData: TrainingDetailWeekData, view: View) {
        if (hasOnItemClickListener()) {
            onItemClickListener?.let {
                if (!trainingDetailAdapterData.weekTitle.isNullOrEmpty()) {
                    it.onItemClick(trainingDetailAdapterData.weekTitle!!, trainingDetailWeekData.weekDay)
                }
            }
        }
    }

    fun setData(trainingDetailAdapterData: TrainingDetailAdapterData) {
        // weekDataList must be non-null; the !! throws otherwise.
        trainingDetailAdapterData.weekDataList!!.forEachIndexed { index, trainingDetailEveryData ->
            val child = if (index >= childCount) {
                // Inflated without attaching so it gets this layout's params; it is added at the
                // end of the iteration.
                LayoutInflater.from(context).inflate(R.layout.item_training_detail_child, this, false)
            } else {
                getChildAt(index)
            }
            // A reused row may have been hidden by an earlier call with a shorter list.
            child.visibility = View.VISIBLE
            val item = trainingDetailEveryData.userTrainingMission
            val title = child.findViewById<TextView>(R.id.tv_training_detail_item_title)
            val parent = child.findViewById<ConstraintLayout>(R.id.child_parent)
            val describe = child.findViewById<TextView>(R.id.tv_training_detail_item_describe)
            val date = child.findViewById<TextView>(R.id.tv_date)
            val week = child.findViewById<TextView>(R.id.tv_weekday)
            if (!trainingDetailEveryData.date.isNullOrEmpty()) {
                // parse throws on a non-empty string that is not in yyyyMMdd form.
                val dt = outputFormat.format(inputFormat.parse(trainingDetailEveryData.date))
                date.text = dt
                date.visibility = View.VISIBLE
            } else {
                date.visibility = View.GONE
            }
            week.text = FormatUtils.getWeekdayName(item.trainingMission.weekIndex)
            // The listener is replaced on every bind so it captures this call's data.
            child.setOnClickListener {
                this.dispatchItemClick(trainingDetailAdapterData, trainingDetailEveryData, it)
            }
            if (trainingDetailEveryData.isHighlighted) {
                val color = getAttrColor(R.attr.ezon_title_text_color)
                date.setTextColor(color)
                week.setTextColor(color)
                title.setTextColor(color)
                describe.setTextColor(color)
                parent.background = resources.getDrawable(R.drawable.bg_item_running_result_child_light_gray)
            } else {
                val resId = R.attr.ezon_text_gray
                date.setTextColor(ResourceUtil.getColorFromAttr(context, resId))
                week.setTextColor(ResourceUtil.getColorFromAttr(context, resId))
                title.setTextColor(ResourceUtil.getColorFromAttr(context, resId))
                describe.setTextColor(ResourceUtil.getColorFromAttr(context, resId))
                parent.background = resources.getDrawable(R.drawable.bg_item_running_result_child)
            }
            // Both branches below set the title color again, so the title does not keep the color
            // chosen in the highlight block above.
            if (!item.trainingMission.dayoff) {
                // Takes the first node marked as main; with none, the default instance supplies
                // empty values.
                val mainNode = item.trainingMission.missionNodeListList.find { it.isMainNode } ?: Trainingplan.TrainingMissionNode.getDefaultInstance()
                title.text = mainNode.name
                if (!TextUtils.isEmpty(mainNode.color)) {
                    title.setTextColor(Color.parseColor(mainNode.color))
                } else {
                    title.setTextColorResource(ResourceUtil.getColorResIdFromAttr(context, R.attr.ezon_text_gray))
                }
                // A mainRepeat of 3 yields the suffix " *3"; 1 or less yields an empty suffix.
                val loopCount = if (item.trainingMission.mainRepeat > 1) " *${item.trainingMission.mainRepeat}" else ""
                // Race nodes describe distance, pace and the repeat suffix; other nodes describe
                // minute and initHr, adding the suffix only when repeated.
                val describeText = if (mainNode.isRace) {
                    LibApplication.formatResString(R.string.com_gen_text487, NumberUtils.formatKMKeepOneNumber(mainNode.distance), FormatUtils.formatPaceString(mainNode.pace.toFloat()), loopCount)
                } else {
                    if (item.trainingMission.mainRepeat > 1) {
                        LibApplication.formatResString(R.string.com_gen_text488, mainNode.minute, mainNode.initHr, loopCount)
                    } else {
                        LibApplication.formatResString(R.string.com_gen_text489, mainNode.minute, mainNode.initHr)
                    }
                }
                describe.text = describeText
            } else {
                val dayOff = LibApplication.getResString(R.string.run_off)
                title.text = dayOff
                title.setTextColor(ResourceUtil.getColorFromAttr(context, R.attr.ezon_text_gray))
                describe.text = ""
            }
            // childCount has not changed yet for a freshly inflated row, so this check still
            // identifies it as new.
            if (index >= childCount) {
                this.addView(child)
            }
        }
        // Surplus rows from a longer earlier list are hidden, not removed.
        if (trainingDetailAdapterData.weekDataList.size < childCount) {
            for (index in trainingDetailAdapterData.weekDataList.size until childCount) {
                val child = this.getChildAt(index)
                child.visibility = View.GONE
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(weekTitle: String, weekDay: String)
    }
}

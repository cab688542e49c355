/*
 * Shows one race-calendar row in a ConstraintLayout: a title TextView along the top, a row of user
 * icons below it, and an optional finish-count text on the right. Child views are created on first
 * need and found again by their string tags on later binds, so the same view can be rebound to
 * different models. Each bind first hides every icon and count child, then makes visible only
 * those the new model uses.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.zalvelio.www.ezonrunning.app.getThemeColor
import cn.zalvelio.www.ezonrunning.app.getViewWithTag
import cn.zalvelio.www.ezonrunning.app.hasViewWithTag
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.http.ImageLoader2
import com.zalvelio.protocbuf.entity.Race
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.EZLog
import com.yxy.lib.base.utils.ResourceUtil

/**
 * 马拉松item试图
 */
class MarathonItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     *  隐藏头像与完成数子控件
     */
    private fun hideImageChild() {
        // Only the TITLE child stays visible. Hiding by tag prefix means that icons left over from
        // an earlier, longer rank list, or a count from an earlier model with finishers, stay GONE
        // unless this bind shows them again.
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.tag?.toString()?.also {
                if (it.startsWith("ICON") || it.startsWith("COMPLETE")) {
                    child.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Must run hideImageChild before anything else, because the code below only switches views to
     * VISIBLE and never hides them.
     */
    fun setRaceCalenderItemsModel(model: Race.RaceCalenderItemsModel) {
        hideImageChild()

        val title: TextView
        if (hasViewWithTag("TITLE")) {
            title = getViewWithTag("TITLE") as TextView
        } else {
            title = TextView(context)

            title.id = View.generateViewId()
            title.setTextColor(ResourceUtil.getColorFromAttr(title.context, R.attr.ezon_text_gray))
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            // A width of 0 in a ConstraintLayout means match-constraint, so the width comes from
            // the constraints rather than from the text.
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            params.leftToLeft = LayoutParams.PARENT_ID
            params.topToTop = LayoutParams.PARENT_ID

            addView(title, params)
            title.tag = "TITLE"
        }
        title.text = model.title
        // Each new icon is aligned to the left edge of the view that came before it. The first
        // icon lines up with the title's left edge.
        var lastImageViewRefId = title.id

        EZLog.d("model.title :${model.title} , completeNum : ${model.completeNum}")
        // Collects each icon view with its URL so that images are requested only after every view
        // is placed and visible.
        val imageViewMap = ArrayList<Pair<ImageView, String>>()
        model.rankListList.forEachIndexed { index, userRank ->
            val tag = "ICON$index"
            var idvIcon: ImageView
            if (hasViewWithTag(tag)) {
                idvIcon = getViewWithTag(tag) as ImageView
            } else {
                idvIcon = ImageView(context)
                idvIcon.id = View.generateViewId()

                val width = idvIcon.resources.getDimensionPixelSize(R.dimen.dp32)
                val height = idvIcon.resources.getDimensionPixelSize(R.dimen.dp32)
                val params = LayoutParams(width, height)

                // Constraints are set only when the icon is created. ICONn can only be created
                // after ICON0 to ICONn-1 exist, so lastImageViewRefId is always ICON(n-1) at that
                // point, and a reused icon keeps a chain that is still valid.
                params.leftToLeft = lastImageViewRefId
                params.topToBottom = title.id
                params.topMargin = idvIcon.resources.getDimensionPixelSize(R.dimen.dp6)
                params.bottomToBottom = LayoutParams.PARENT_ID
                if (index > 0) {
                    // The margin is measured from the previous icon's left edge, not its right
                    // edge. With 32dp icons and a 25dp margin, ICON1 starts 25dp after ICON0 and
                    // overlaps it by 7dp.
                    params.leftMargin = idvIcon.resources.getDimensionPixelSize(R.dimen.dp25)
                }

                addView(idvIcon, params)

                idvIcon.tag = "ICON$index"
            }
            // Undoes the GONE set by hideImageChild for every icon the current rank list uses.
            idvIcon.visibility = View.VISIBLE
            lastImageViewRefId = idvIcon.id

            imageViewMap.add(Pair(idvIcon, userRank.userIcon))
        }
        imageViewMap.forEach {
            ImageLoader2.loadImage(it.second, it.first, true)
        }

        // When completeNum is 0 or negative, the COMPLETE child stays hidden from hideImageChild.
        if (model.completeNum > 0) {
            val completeText: TextView
            if (hasViewWithTag("COMPLETE")) {
                completeText = getViewWithTag("COMPLETE") as TextView
            } else {
                completeText = TextView(context)

                completeText.id = View.generateViewId()
                completeText.setTextColor(completeText.getThemeColor(R.attr.ezon_title_text_color))
                completeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Pinned 15dp from the right edge and placed below the title, level with the icon
                // row.
                params.rightToRight = LayoutParams.PARENT_ID
                params.rightMargin = completeText.resources.getDimensionPixelSize(R.dimen.dp15)
                params.topToBottom = title.id
                params.bottomToBottom = LayoutParams.PARENT_ID

                addView(completeText, params)
                completeText.tag = "COMPLETE"
            }

            completeText.text = LibApplication.getStringFormat(R.string.com_race_finish, model.completeNum)
            completeText.visibility = View.VISIBLE
        }
    }

}

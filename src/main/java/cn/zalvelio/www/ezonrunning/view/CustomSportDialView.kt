/*
 * Shows a sport dial of one to four data slots inside this LinearLayout, inflating one of nine
 * layouts by style constant. updateLayout swaps in the layout for dialStyle. updateUI then fills
 * the slots that style uses from dataList through fillData, which shows a title and sample value
 * for a filled slot, or else the slot's 1-based number. setDialStyle re-inflates at once but
 * defers filling to the next global layout, and needUpdateUI makes showData leave the filling to
 * that deferred pass.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import cn.zalvelio.www.ezonrunning.archmvvm.entity.EmptyableTypeInfo
import cn.zalvelio.www.ezonrunning.common.R
import com.yxy.lib.base.utils.TypeFaceUtils
import org.jetbrains.anko.textSizeDimen

/**
 * 自定义运动表盘view
 */
class CustomSportDialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by every inflated style, so the dial content fills this view in both directions.
     */
    private val param: LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    /**
     * True from setDialStyle until the next global layout pass runs updateUI; while set, no
     * further listener is registered and showData only stores its data.
     */
    private var needUpdateUI = false

    // 表盘样式
    private var dialStyle: Int = Style_Single

    // TypeFaceUtils.setPaintAutoSize
    private val tvTitleResIdList = listOf(R.id.tvDataTitle1, R.id.tvDataTitle2, R.id.tvDataTitle3, R.id.tvDataTitle4)

    // TypeFaceUtils.loadTypeface
    private val tvValueResIdList = listOf(R.id.tvValue1, R.id.tvValue2, R.id.tvValue3, R.id.tvValue4)

    // setVisibility
    private val tvNumberResIdList = listOf(R.id.tvNumber1, R.id.tvNumber2, R.id.tvNumber3, R.id.tvNumber4)

    // 可显示数据
    private val dataList = mutableListOf<EmptyableTypeInfo>()

    /**
     * Starts with the single-slot layout; dataList is still empty, so the one slot shows the
     * placeholder number 1.
     */
    init {
        updateLayout()
        updateUI()
    }

    /**
     * 填充数据
     * @param index Int
     */
    private fun fillData(index: Int) {
        // Indexes past the data show the placeholder, e.g. a three-slot style given two entries
        // fills slots 1 and 2 and shows "3" in the third; index must be 0 to 3, matching the
        // four-entry id lists.
        val typeInfo = if (index < dataList.size) dataList[index] else null
        val tvTitle = findViewById<View>(tvTitleResIdList[index]) as TextView
        val tvValue = findViewById<View>(tvValueResIdList[index]) as TextView
        val tvNumber = findViewById<View>(tvNumberResIdList[index]) as TextView
        // An entry whose inner typeInfo is null is treated like missing data.
        if (typeInfo?.typeInfo != null) {
            tvTitle.visibility = View.VISIBLE
            TypeFaceUtils.setPaintAutoSize(tvTitle, typeInfo.typeInfo!!.typeName)

            TypeFaceUtils.loadTypeface(tvValue, "font/text_main.otf")
            tvValue.textSizeDimen = R.dimen.dp20
            tvValue.visibility = View.VISIBLE
            TypeFaceUtils.setPaintAutoSize(tvValue, typeInfo.typeInfo!!.typeDemoText)

            tvNumber.visibility = View.GONE
        } else {
            tvTitle.visibility = View.GONE
            tvValue.visibility = View.GONE

            tvNumber.visibility = View.VISIBLE
            // Slot numbers are 1-based, so index 0 shows "1".
            tvNumber.text = (index + 1).toString()
        }
    }

    /**
     * 填充数据
     * @param indexList List<Int>
     */
    private fun fillDataList(indexList: List<Int>) {
        indexList.forEach {
            fillData(it)
        }
    }

    /**
     * 更新layout
     */
    private fun updateLayout() {
        // Only one dial layout is kept; it is inflated without attaching to this view, then added
        // with param.
        removeAllViews()
        addView(LayoutInflater.from(context).inflate(when(dialStyle) {
            Style_Double_Horizontal -> { // 样式2: 横向两个子View显示
                R.layout.layout_dial_sport_style_double_hor
            }
            Style_Double_Vertical -> { // 样式3: 纵向两个子View显示
                R.layout.layout_dial_sport_style_double_ver
            }
            Style_Three_Vertical -> { // 样式4: 纵向三个子View显示
                R.layout.layout_dial_sport_style_three_ver
            }
            Style_Three_Triangle -> { // 样式5: 三角形布局
                R.layout.layout_dial_sport_style_three_tri
            }
            Style_Three_Triangle_Invert -> { // 样式6: 倒置三角形布局
                R.layout.layout_dial_sport_style_three_tri_inv
            }
            Style_Four_Cross -> { // 样式7: 四个子view交叉显示布局
                R.layout.layout_dial_sport_style_four_cross
            }
            Style_Four_IShape -> { // 样式8: 四个子view横竖共存布局
                R.layout.layout_dial_sport_style_four_ishape
            }
            Style_Four_Vertical -> { // 样式9: 四个子view纵向显示布局
                R.layout.layout_dial_sport_style_four_ver
            }
            else -> { // 样式1: 单个子View显示
                // Reached for Style_Single and for any value not matched above.
                R.layout.layout_dial_sport_style_single
            }
        }, this, false), param)
    }

    /**
     * 更新UI
     */
    private fun updateUI() {
        // Fills exactly as many slots as the style shows; a value outside the nine constants
        // matches no branch and fills nothing.
        when(dialStyle) {
            Style_Single -> {
                fillData(0)
                return
            }
            Style_Double_Horizontal, Style_Double_Vertical -> { // 样式2、3: 横向两个子View显示、纵向两个子View显示
                fillDataList(listOf(0, 1))
                return
            }
            Style_Three_Vertical, Style_Three_Triangle, Style_Three_Triangle_Invert -> { // 样式4、5、6: 纵向三个子View显示、三角形布局、倒置三角形布局
                fillDataList(listOf(0, 1, 2))
                return
            }
            Style_Four_Cross, Style_Four_IShape, Style_Four_Vertical -> {// 样式7、8、9：四个子view交叉显示布局、四个子view横竖共存布局、四个子view纵向显示布局
                fillDataList(listOf(0, 1, 2, 3))
                return
            }
        }
    }

    /**
     * 设置表盘样式
     */
    fun setDialStyle(style: Int) {
        // The new layout's views stay unfilled until the next global layout pass.
        dialStyle = style
        updateLayout()
        // Repeated calls before that pass register one listener only; it reads dialStyle when it
        // runs, so it fills for the latest style.
        if (!needUpdateUI) {
            needUpdateUI = true
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    needUpdateUI = false
                    // Removed first so it runs once per pending style change.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateUI()
                }
            })
        }
    }

    /**
     * 展示数据
     */
    fun showData(data: List<EmptyableTypeInfo>) {
        // Elements are copied in, so later changes to the caller's list do not reach the dial.
        dataList.clear()
        dataList.addAll(data)
        // While a style change is pending, the deferred updateUI shows this data instead.
        if (!needUpdateUI) updateUI()
    }

    /**
     * Values 0 to 8 for setDialStyle; in that order they fill 1, 2, 2, 3, 3, 3, 4, 4 and 4 slots.
     */
    companion object {
        // 样式1: 单个子View显示
        const val Style_Single = 0
        // 样式2: 横向两个子View显示
        const val Style_Double_Horizontal = 1
        // 样式3: 纵向两个子View显示
        const val Style_Double_Vertical = 2
        // 样式4: 纵向三个子View显示
        const val Style_Three_Vertical = 3
        // 样式5: 三角形布局
        const val Style_Three_Triangle = 4
        // 样式6: 倒置三角形布局
        const val Style_Three_Triangle_Invert = 5
        // 样式7: 四个子view交叉显示布局
        const val Style_Four_Cross = 6
        // 样式8: 四个子view横竖共存布局
        const val Style_Four_IShape = 7
        // 样式9: 四个子view纵向显示布局
        const val Style_Four_Vertical = 8
    }
}

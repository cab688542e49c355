/*
 * Lays a half-black, full-size cover layer over this FrameLayout's contents. setInvaliData(true)
 * creates and adds the layer once, and clicks on the layer are reported to listener with this
 * CoverLayout. Passing false removes and drops the layer, so the next true builds a fresh one.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.zalvelio.www.ezonrunning.common.R

import org.jetbrains.anko.backgroundResource

/**
 * Description 遮罩层
 */
class CoverLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var child: FrameLayout? = null
    var listener: OnCoverClickListener? = null

    fun setInvaliData(invalid: Boolean) {
        if (invalid) {
            // Repeated true calls reuse the existing layer instead of stacking new ones.
            if (child == null) {
                child = FrameLayout(context).apply {
                    backgroundResource = R.color.black_half
                    // Being clickable and added last, the layer takes touches meant for the
                    // children beneath it.
                    setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            listener?.onCoverClick(this@CoverLayout)
                        }

                    })
                    layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                }
                addView(child, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
            }
        } else {
            child?.run {
                this@CoverLayout.removeView(this)
            }
            // Cleared even when no layer existed, leaving the view ready for the next true.
            child = null
        }
    }


    interface OnCoverClickListener {
        // 点击回调
        fun onCoverClick(view: View)
    }
}

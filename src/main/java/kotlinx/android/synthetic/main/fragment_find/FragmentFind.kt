// What the Kotlin Android Extensions plugin generated for layout fragment_find: each view of the
// layout, found by its id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_find

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.view.CustomTabLayout
import cn.zalvelio.www.ezonrunning.view.LineProgressBar

val Fragment.view_indicator: View get() = requireView().findViewById(R.id.view_indicator)
val Fragment.tab_layout_view: CustomTabLayout get() = requireView().findViewById(R.id.tab_layout_view)
val Fragment.parent_tab_layout: View get() = requireView().findViewById(R.id.parent_tab_layout)
val Fragment.tv_title: TextView get() = requireView().findViewById(R.id.tv_title)
val Fragment.view_top_fit: View get() = requireView().findViewById(R.id.view_top_fit)
val Fragment.line_progress_bar: LineProgressBar get() = requireView().findViewById(R.id.line_progress_bar)
val Fragment.tv_my_race: TextView get() = requireView().findViewById(R.id.tv_my_race)
val Fragment.iv_scan: ImageView get() = requireView().findViewById(R.id.iv_scan)
val Fragment.iv_tools: ImageView get() = requireView().findViewById(R.id.iv_tools)
val Fragment.vp_parent: FrameLayout get() = requireView().findViewById(R.id.vp_parent)

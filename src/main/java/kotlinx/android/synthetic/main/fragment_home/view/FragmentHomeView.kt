// What the Kotlin Android Extensions plugin generated for layout fragment_home (the view.* form):
// each view of the layout, found by its id under the receiver view.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_home.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.archmvvm.widget.cardv.CardLoadView
import cn.zalvelio.www.ezonrunning.view.CustomTabLayout
import cn.zalvelio.www.ezonrunning.view.DeviceStateView

val View.parentCard: CardLoadView get() = findViewById(R.id.parentCard)
val View.tab_layout_watch: CustomTabLayout get() = findViewById(R.id.tab_layout_watch)
val View.watch_recycler_view: RecyclerView get() = findViewById(R.id.watch_recycler_view)
val View.deviceStateView: DeviceStateView get() = findViewById(R.id.deviceStateView)
val View.tvAddDevice: TextView get() = findViewById(R.id.tvAddDevice)
val View.coverView: View get() = findViewById(R.id.coverView)
val View.swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
val View.parent_device: View get() = findViewById(R.id.parent_device)
val View.tv_battery: TextView get() = findViewById(R.id.tv_battery)
val View.iv_battery_src: ImageView get() = findViewById(R.id.iv_battery_src)

package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import androidx.recyclerview.widget.RecyclerView
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.widget.LoadingDialogHelper

class PendingSearchUIFailTask(
    private val fragment: HomeFragment,
    private val fromClick: Boolean
) {
    fun execute() {
        // Skips the update once the fragment has no activity, since getString and the view need
        // one.
        if (fragment.isDetached || fragment.activity == null) {
            return
        }
        fragment.view!!.findViewById<RecyclerView>(R.id.watch_recycler_view)?.adapter?.notifyDataSetChanged()

        // fromClick selects which of two tips is shown.
        val tip = fragment.getString(if (fromClick) R.string.device_yet_connect else R.string.yet_search_device)
        LoadingDialogHelper.showToast(tip)
    }
}

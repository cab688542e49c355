/*
 * A click on a watch row's AGPS button asks the fragment's main view model to enable AGPS.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View

class EnableAgpsClickListener(private val holder: HomeFragment.WatchViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        holder.fragment.mainViewModel.openAgps()
    }

}

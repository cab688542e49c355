package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.MainViewModel

/**
 * The sync button of a connected watch: the main screen's view model has the watch service read
 * the watch's new data and hears when it is done.
 */
class OperateClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ViewModelProvider(v.context as FragmentActivity).get(MainViewModel::class.java).startSync()
    }
}

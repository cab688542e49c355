package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import com.elbevik.android4g2.service.CallbackService

/**
 * The sync button of a connected watch: the watch service reads the watch's new data.
 */
class OperateClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        CallbackService.getInstance().startSync()
    }
}

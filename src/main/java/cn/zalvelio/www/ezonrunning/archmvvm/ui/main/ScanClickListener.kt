/*
 * A shared click listener that starts a BLE scan through the proxy singleton.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import com.elbevik.android4g2.service.BLEManagerProxy

object ScanClickListener : View.OnClickListener {

    override
    fun onClick(v: View?) {
        BLEManagerProxy.getInstance().startScan()
    }

}

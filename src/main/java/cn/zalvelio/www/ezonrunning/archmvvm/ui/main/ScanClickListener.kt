package cn.zalvelio.www.ezonrunning.archmvvm.ui.main

import android.view.View
import com.zalvelio.sportwatch.ble.BLEManagerProxy

/**
 * Stateless singleton, so one instance can serve every scan button.
 */
object ScanClickListener : View.OnClickListener {

    override
    fun onClick(v: View?) {
        BLEManagerProxy.getInstance().startScan()
    }

}

package cn.zalvelio.www.ezonrunning.archmvvm.ui.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/** The settings of a bound watch, opened from its picture on the home page. */
class NewDeviceSetActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        val device = intent.getParcelableExtra<DeviceEntity>("deviceEntity")
        titleTopBar?.setTitle(device?.name?.takeIf { it.isNotEmpty() } ?: getString(R.string.page_device_set))
        findViewById<TextView>(R.id.tv_text).text = device?.let { "${it.type} ${it.uuid}" }.orEmpty()
    }

    companion object {
        /** Opens the page growing out of the device's picture. */
        @JvmStatic
        fun show(activity: Activity, device: DeviceEntity, sharedView: View?) {
            val intent = Intent(activity, NewDeviceSetActivity::class.java).putExtra("deviceEntity", device)
            val options = sharedView?.let { ActivityOptionsCompat.makeScaleUpAnimation(it, 0, 0, it.width, it.height) }
            activity.startActivity(intent, options?.toBundle())
        }
    }
}

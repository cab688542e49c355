package cn.zalvelio.www.ezonrunning.archmvvm.ui.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import cn.zalvelio.www.database.entity.DeviceEntity
import com.elbevik.android4g2.fragment.SettingFragment
import com.yxy.lib.base.ui.base.BaseActivity

/**
 * The settings of a bound watch, opened from its picture on the home page: the rows of the older
 * app's Setting tab (SettingFragment), each opening its settings screen for the connected watch.
 */
class NewDeviceSetActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, SettingFragment()).commit()
        }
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

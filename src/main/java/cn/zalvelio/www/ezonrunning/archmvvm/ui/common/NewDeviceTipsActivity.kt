package cn.zalvelio.www.ezonrunning.archmvvm.ui.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zalvelio.www.database.entity.DeviceEntity
import cn.zalvelio.www.ezonrunning.R
import com.yxy.lib.base.ui.base.BaseActivity

/** Tells the user that a new watch was bound and what it is called. */
class NewDeviceTipsActivity : BaseActivity() {

    override fun activityResId(): Int = R.layout.activity_plain_page

    override fun topBarId(): Int = R.id.title_bar

    override fun initView(savedInstanceState: Bundle?) {
        titleTopBar?.setTitle(getString(R.string.page_new_device))
        val device = intent.getParcelableExtra<DeviceEntity>("deviceEntity")
        findViewById<android.widget.TextView>(R.id.tv_text).text =
            getString(R.string.new_device_tip, device?.name?.takeIf { it.isNotEmpty() } ?: device?.type.orEmpty())
    }

    companion object {
        @JvmStatic
        fun show(context: Context, device: DeviceEntity?) {
            context.startActivity(Intent(context, NewDeviceTipsActivity::class.java).putExtra("deviceEntity", device))
        }
    }
}

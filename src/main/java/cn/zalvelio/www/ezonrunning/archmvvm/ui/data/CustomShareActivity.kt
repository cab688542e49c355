package cn.zalvelio.www.ezonrunning.archmvvm.ui.data

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.zalvelio.www.database.entity.SportMovementEntity
import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.dialog.ShareDialog
import cn.zalvelio.www.ezonrunning.share.ShareManager
import com.yxy.lib.base.ui.base.BaseActivity
import com.yxy.lib.base.utils.BitmapUtils
import com.yxy.lib.base.utils.DateUtils
import com.yxy.lib.base.widget.LoadingDialogHelper
import java.io.File
import java.util.Date

/**
 * Shares a picture made of a sport's figures: the card on the screen is drawn into an image and
 * shared on the platform picked.
 */
class CustomShareActivity : BaseActivity() {

    private lateinit var entity: SportMovementEntity

    override fun activityResId(): Int = R.layout.activity_custom_share

    override fun initView(savedInstanceState: Bundle?) {
        val sport = intent.getParcelableExtra<SportMovementEntity>(SportDetailBaseActivity.KEY_SPORT_MOVEMENT_ENTITY)
        if (sport == null) {
            finish()
            return
        }
        entity = sport
        findViewById<TextView>(R.id.tv_title).text =
            DateUtils.getFormater(getString(R.string.format_time)).format(Date(entity.startTimestamp))
        findViewById<View>(R.id.parent_left).setOnClickListener { finish() }
        findViewById<View>(R.id.parent_right).visibility = View.VISIBLE
        findViewById<View>(R.id.iv_share).setOnClickListener { share() }
        showSportSummary(this, entity, null)
    }

    private fun share() {
        val dialog = ShareDialog(this)
        dialog.setShareListener { platform ->
            val card = findViewById<View>(R.id.parent_share_card)
            val bitmap = Bitmap.createBitmap(card.width.coerceAtLeast(1), card.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            card.draw(Canvas(bitmap))
            val file = File(cacheDir, "share_" + entity.flowId + ".png")
            BitmapUtils.saveImage(bitmap, file.absolutePath)
            val manager = ShareManager.getInstance()
            manager.setShareMode(ShareManager.SHARE_MODE_IMAGE)
            manager.setResultListener(object : ShareManager.ShareResultListener {
                override fun onResult(result: Boolean) {
                    LoadingDialogHelper.showToast(getString(if (result) R.string.text_share_done else R.string.text_share_cancel))
                }
            })
            manager.shareToPlatform(platform, file.absolutePath, getString(R.string.app_name), null, null)
        }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, entity: SportMovementEntity) {
            val intent = Intent(context, CustomShareActivity::class.java)
            intent.putExtra(SportDetailBaseActivity.KEY_SPORT_MOVEMENT_ENTITY, entity)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows one race as a card by inflating a fixed item layout into this LinearLayout and binding a
 * Race.RaceInfo to its child views. The constructor only looks up the children; renderRaceContent
 * then sets every label, image, tint, overlay and visibility from the race's registration status,
 * race status and race type. The showQrcode flag is shared between its own setter and
 * renderRaceContent, and a tap on the QR icon opens a QR-code screen through
 * FragmentLoaderActivity. Callers can also hide the bottom strip or the stroke cover separately.
 */
package cn.zalvelio.www.ezonrunning.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.zalvelio.www.ezonrunning.app.QrcodeTextHelper
import cn.zalvelio.www.ezonrunning.app.ThemeColorUtils
import cn.zalvelio.www.ezonrunning.common.R
import cn.zalvelio.www.http.ImageLoader2

import com.zalvelio.protocbuf.entity.Race
import com.nostra13.universalimageloader.core.ImageLoader
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.ui.base.FragmentLoaderActivity
import com.yxy.lib.base.utils.ResourceUtil

import java.text.SimpleDateFormat
import java.util.Locale

class RaceInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {
    private val tv_item_race_type: TextView

    private val tv_item_race_title: TextView
    private val iv_item_race_item: ImageView
    private val cb_item_race_reg: CheckBox
    private val ll_stoke_cover: LinearLayout
    private val ll_parent_bottom: LinearLayout
    private val tv_item_race_date: TextView
    private val tv_item_race_reg_num: TextView
    private val tv_item_race_reg_title: TextView
    private val iv_item_race_medal: ImageView
    private val iv_race_qrcode: ImageView
    private val cover_view: View

    /**
     * Public so callers can reach the image container directly, unlike the other child views.
     */
    val parent_img: View

    private val race_status_view_item_race: RaceStatusView

    private val viewParent: View

    /**
     * The setter changes the icon's visibility from the flag alone. It skips the ended-race check
     * that renderRaceContent applies, so the flag should be set before rendering if that check is
     * to hold.
     */
    var showQrcode = false
        set(value) {
            field = value
            if(iv_race_qrcode != null) {
                iv_race_qrcode.visibility = if (field) View.VISIBLE else View.GONE
            }
        }

    init{
        // Inflating with this as parent but attachToRoot false keeps the layout params from the
        // item XML's root, and addView below then attaches it.
        viewParent = LayoutInflater.from(context).inflate(R.layout.item_match_recycleview, this,false)
        tv_item_race_type = viewParent.findViewById(R.id.tv_item_race_type)
        tv_item_race_title = viewParent.findViewById(R.id.tv_item_race_title)
        iv_item_race_item = viewParent.findViewById(R.id.iv_item_race_item)
        cover_view = viewParent.findViewById(R.id.cover_view)
        cb_item_race_reg = viewParent.findViewById(R.id.cb_item_race_reg)
        ll_stoke_cover = viewParent.findViewById(R.id.ll_stoke_cover)
        parent_img = viewParent.findViewById(R.id.parent_img)
        ll_parent_bottom = viewParent.findViewById(R.id.ll_parent_bottom)
        tv_item_race_date = viewParent.findViewById(R.id.tv_item_race_date)
        tv_item_race_reg_num = viewParent.findViewById(R.id.tv_item_race_reg_num)
        tv_item_race_reg_title = viewParent.findViewById(R.id.tv_item_race_reg_title)
        iv_item_race_medal = viewParent.findViewById(R.id.iv_item_race_medal)
        iv_race_qrcode = viewParent.findViewById(R.id.iv_race_qrcode)
        race_status_view_item_race = viewParent.findViewById(R.id.race_status_view_item_race)

        addView(viewParent)

    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these formatters
     * exist only after init; nothing in init uses them.
     */
    private val srcFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
    private val dstFormat: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.US)

    /**
     * Turns a 14-digit yyyyMMddHHmmss string into yyyy.MM.dd and drops the time of day. Null or
     * empty gives an empty string. Any other text that does not match the source pattern makes
     * SimpleDateFormat.parse throw.
     */
    private fun formatTimeStr(time: String?): String {
        return if (time.isNullOrEmpty()) {
            ""
        } else {
            dstFormat.format(srcFormat.parse(time))
        }
    }

    fun setLinearlayoutBottomVisible(visibility:Int){
        ll_parent_bottom.visibility = visibility
    }

    fun setStrokeVisible(visibility:Int){
        ll_stoke_cover.visibility = visibility
    }

    /**
     * Packs the title, race picture, description and QR payload into the bundle keys read by the
     * fragment registered as FRAGMENT_GEN_QRCODE. The payload comes from the race's group id and
     * race id.
     */
    private fun showRaceQrcode(raceInfo: Race.RaceInfo) {
        val bundle = Bundle()
        bundle.putString("KEY_FRAGMENT_GEN_QRCODE_TITLE", LibApplication.getString(R.string.com_gen_text465))
        bundle.putString("KEY_FRAGMENT_GEN_QRCODE_ICON_PATH", raceInfo.picPath)

        bundle.putString("KEY_FRAGMENT_GEN_QRCODE_TEXT",
            QrcodeTextHelper.codec.buildText(
                    raceInfo.ezonGroupId,
                    raceInfo.raceId
            )
        )
        bundle.putString("KEY_FRAGMENT_GEN_QRCODE_DES", raceInfo.title)
        bundle.putInt(
                "KEY_FRAGMENT_GEN_QRCODE_TYPE",
                1)
        FragmentLoaderActivity.show(context, "FRAGMENT_GEN_QRCODE", bundle)

    }

    /**
     * Every visible field is rewritten on each call, except the image's clickable flag, which is
     * only ever set to false.
     */
    fun renderRaceContent(raceInfo: Race.RaceInfo){
        tv_item_race_title.text = raceInfo.title
        ImageLoader.getInstance().displayImage(
                raceInfo.picPath,
                iv_item_race_item,
                ResourceUtil.getDefaultMedalImageOptions(cn.zalvelio.www.ezonrunning.common.R.mipmap.bg_gray_cover, false, false)
        )
        // Only a race open for registration gets an enabled checkbox. Every other status shows a
        // read-only label, and statuses not listed below fall back to the last string.
        cb_item_race_reg.isEnabled = raceInfo.regStatus == Race.RegLable.can_reg
        cb_item_race_reg.text = when(raceInfo.regStatus){
            Race.RegLable.can_reg -> LibApplication.getString(R.string.com_gen_text300)
            Race.RegLable.reged -> LibApplication.getString(R.string.has_reg)
            Race.RegLable.will_reg -> LibApplication.getString(R.string.will_apply)
            Race.RegLable.race_success -> LibApplication.getString(R.string.com_gen_text463)
            else -> LibApplication.getString(R.string.com_gen_text462)
        }

        // Example: regStatus reg_ended with raceStatus beginning hides the label. raceStatus
        // has_ended hides it too, unless regStatus is race_success, where the label stays visible
        // with its completed text.
        cb_item_race_reg.visibility = when {
            //报名已结束，比赛列表不显示'已报名/未报名'label
            (raceInfo.regStatus == Race.RegLable.reg_ended && (raceInfo.raceStatus == Race.RaceLable.beginning || raceInfo.raceStatus == Race.RaceLable.has_ended)) ||
            //当活动已结束时，隐藏‘已报名/未报名’labe
            //（但排除 当活动已结束时  已经参加 情况下，还要显示‘已完赛’label）
            (raceInfo.raceStatus == Race.RaceLable.has_ended && raceInfo.regStatus != Race.RegLable.race_success)
            -> View.GONE

            else -> View.VISIBLE
        }

        // 比赛已结束时不显示二维码
        if (showQrcode && raceInfo.raceStatus != Race.RaceLable.has_ended) {
            iv_race_qrcode.visibility = View.VISIBLE
            iv_race_qrcode.setOnClickListener { showRaceQrcode(raceInfo) }
        } else {
            iv_race_qrcode.visibility = View.GONE
        }

        // The result is used as a color resource id for the tint. Only group races take it from
        // the theme attribute; the other kinds use fixed colors.
        val themeColorResId = when(raceInfo.raceType) {
            Race.EzonRaceKind.Ezon_Group_Race -> ThemeColorUtils.getThemeColor(this, R.attr.sport_color_run)
            Race.EzonRaceKind.Person_Race -> R.color.sport_color_ride
            else -> R.color.sport_color_indoor
        }
        // backgroundTintList exists only from API 21 on, so older devices keep the layout's
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv_item_race_type.backgroundTintList =
                    ContextCompat.getColorStateList(context, themeColorResId)
        }

        tv_item_race_type.text = when(raceInfo.raceType){
            Race.EzonRaceKind.Ezon_Group_Race ->  LibApplication.getString(R.string.run_group)
            Race.EzonRaceKind.Person_Race -> LibApplication.getString(R.string.com_gen_text464)
            else -> LibApplication.getString(R.string.com_gen_text301)
        }

        // Missing times still leave the separator, for example an empty start gives "~" followed
        // by the end date.
        tv_item_race_date.text = formatTimeStr(raceInfo.raceStartTime) + "~" + formatTimeStr(raceInfo.raceEndTime)

        tv_item_race_reg_num.text = "${raceInfo.fakeNum}"
        tv_item_race_reg_title.visibility = View.VISIBLE
        //比赛真实状态显示
        race_status_view_item_race.setType(raceInfo.raceStatusValue)
        // A semi-transparent black cover dims races that have ended or that the user has
        // completed. Other races get a transparent cover, so a recycled card loses the old
        // dimming.
        if (raceInfo.raceStatus == Race.RaceLable.has_ended|| raceInfo.regStatus == Race.RegLable.race_success) {
            cover_view.setBackgroundColor(Color.parseColor("#b2000000"))
            // 比赛已经结束，图片禁止跳转
            iv_item_race_item.isClickable = false
        } else {
            cover_view.setBackgroundColor(Color.TRANSPARENT)
        }
        // The medal image is loaded and shown only for completed races and hidden otherwise, so a
        // reused card never keeps a stale medal.
        if(raceInfo.regStatus == Race.RegLable.race_success){
            ImageLoader2.displayMedalImage(raceInfo.raceMedalPath,iv_item_race_medal, R.mipmap.icon_medal_default_big, false)
            iv_item_race_medal.visibility = View.VISIBLE
        }else{
            iv_item_race_medal.visibility = View.GONE
        }
    }
}

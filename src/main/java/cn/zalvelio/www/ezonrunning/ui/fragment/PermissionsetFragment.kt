/*
 * Builds a settings screen of permission and background-running rows, and words each row to suit
 * the concrete type of the permission manager it obtains. initView picks localized images for
 * three ViewEntity guides, creates the manager through PermissionManagerFactory, fills each row's
 * description by the manager's type, then sets each row's status from the manager's checks. A tap
 * on a row is routed by the enclosing PermissionItemView's id to the manager call that opens the
 * matching settings page. The manager is shared state: it must be created in initView before rows
 * are bound or statuses read, and onResume and permission results re-read its checks to refresh
 * the rows.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import butterknife.OnClick

import cn.zalvelio.www.ezonrunning.R
import cn.zalvelio.www.ezonrunning.manager.permission.BasePermissionManager
import cn.zalvelio.www.ezonrunning.manager.permission.HuaweiPermissionManager
import cn.zalvelio.www.ezonrunning.manager.permission.OppoPermissionManager
import cn.zalvelio.www.ezonrunning.manager.permission.PermissionManagerFactory
import cn.zalvelio.www.ezonrunning.manager.permission.VivoPermissionManager
import cn.zalvelio.www.ezonrunning.manager.permission.XiaomiPermissionManager
import cn.zalvelio.www.ezonrunning.ui.WebActivity
import cn.zalvelio.www.ezonrunning.view.PermissionItemView
import cn.zalvelio.www.ezonrunning.view.dataset.ViewEntity

import com.yxy.lib.base.ui.base.BaseFragment
import com.yxy.lib.base.ui.base.InitLayoutRes
import com.yxy.lib.base.utils.MetaDataUtils
import com.yxy.lib.base.utils.PermissionUIUtils
import com.yxy.lib.base.widget.TitleTopBar

import kotlinx.android.synthetic.main.fragment_permission_set.*

@InitLayoutRes(layoutId = R.layout.fragment_permission_set)
class PermissionsetFragment : BaseFragment() {

    // Assigned once in initView; every row binding, status read and click handler uses it, and
    // reading it before assignment throws UninitializedPropertyAccessException.
    private lateinit var manager: BasePermissionManager

    // Lets onResume skip its work when it runs before initView has assigned manager.
    private val isManagerInit: Boolean
        get() = this::manager.isInitialized


    // Image-and-text guides filled by loadChineseEntities or loadEnglishEntities; the first is
    // attached to the autorun row, the other two to the special row built in bindPermissionItems.
    private val huaweiEntity = ViewEntity()
    private val oppoEntity = ViewEntity()
    private val xiaomiEntity = ViewEntity()

    // Fills every row's description from string resources chosen by the manager's concrete type;
    // the first matching branch of the when wins. The eight description vals have no initializer,
    // so each branch must assign all of them or the code will not compile.
    private fun bindPermissionItems() {
        // Built fresh on every call and placed into ll_special only when a branch supplies a
        // special description.
        val specialItemView = PermissionItemView(context)
        val gpsDesc: String
        val gpsErrDesc: String
        val powerDesc: String
        val keepLiveDesc: String
        val notifyDesc: String
        val contactDesc: String
        val callDesc: String
        val smsDesc: String
        // Only three branches set these two; when specDesc keeps its initial value, the special
        // row is never added.
        var specDesc = ""
        var specTitle = ""
        when {
            manager is HuaweiPermissionManager -> {
                // This branch attaches its guide to the autorun row instead of the special row,
                // and sets no special description.
                permission_autorun.setViewEntity(huaweiEntity)
                gpsDesc = getString(R.string.permission_search_text, getString(R.string.permission_search_emui))
                gpsErrDesc = getString(
                    R.string.permission_gps_text,
                    getString(R.string.app_name_ezon), getString(R.string.permission_search_emui)
                )
                powerDesc = getString(
                    R.string.permission_battery_text,
                    getString(R.string.app_name_ezon), getString(R.string.app_name_ezon)
                )
                keepLiveDesc = getString(R.string.permission_auto_run_text)
                notifyDesc = getString(R.string.permission_notify_text)
                contactDesc = getString(R.string.permission_contact_text, getString(R.string.permission_contact_emui))
                callDesc = getString(R.string.permission_call_text, getString(R.string.permission_call_emui))
                smsDesc = getString(R.string.permission_msg_text, getString(R.string.permission_msg_emui))
            }
            manager is XiaomiPermissionManager -> {
                specTitle = getString(R.string.permission_title_white_list)
                specialItemView.setViewEntity(xiaomiEntity)
                gpsDesc = getString(R.string.permission_search_text, getString(R.string.permission_search_mi))
                gpsErrDesc = getString(
                    R.string.permission_gps_text, getString(R.string.app_name_ezon),
                    getString(R.string.permission_search_mi)
                )
                powerDesc = getString(
                    R.string.permission_battery_text,
                    getString(R.string.app_name_ezon), getString(R.string.app_name_ezon)
                )
                keepLiveDesc = getString(R.string.permission_auto_run_text)
                specDesc = getString(
                    R.string.permission_sp_text_mi,
                    getString(R.string.app_name_ezon), getString(R.string.app_name_ezon)
                )
                notifyDesc = getString(R.string.permission_notify_text)
                contactDesc = getString(R.string.permission_contact_text, getString(R.string.permission_contact_mi))
                callDesc = getString(R.string.permission_call_text, getString(R.string.permission_call_mi))
                smsDesc = getString(R.string.permission_msg_text, getString(R.string.permission_msg_mi))
            }
            manager is OppoPermissionManager -> {
                specTitle = getString(R.string.permission_title_white_list_oppo)
                specDesc = getString(
                    R.string.permission_sp_text_oppo, getString(R.string.app_name_ezon),
                    getString(R.string.app_name_ezon)
                )
                gpsDesc = getString(R.string.permission_search_text, getString(R.string.permission_search_oppo))
                gpsErrDesc = getString(
                    R.string.permission_gps_text, getString(R.string.app_name_ezon),
                    getString(R.string.permission_search_oppo)
                )
                powerDesc = getString(
                    R.string.permission_battery_text, getString(R.string.app_name_ezon),
                    getString(R.string.app_name_ezon)
                )
                keepLiveDesc = getString(R.string.permission_auto_run_text)
                notifyDesc = getString(R.string.permission_notify_text)
                contactDesc = getString(R.string.permission_contact_text, getString(R.string.permission_contact_oppo))
                // Unlike the other branches, the call text here is a single resource with no
                // formatting argument.
                callDesc = getString(R.string.permission_call_oppo)
                smsDesc = getString(R.string.permission_msg_text, getString(R.string.permission_msg_oppo))
                specialItemView.setViewEntity(oppoEntity)
            }
            // This branch sets special text but attaches no ViewEntity to the special row.
            manager is VivoPermissionManager -> {
                specTitle = getString(R.string.permission_title_white_list_vivo)
                gpsDesc = getString(R.string.permission_search_text, getString(R.string.permission_search_vivo))
                gpsErrDesc = getString(
                    R.string.permission_gps_text, getString(R.string.app_name_ezon),
                    getString(R.string.permission_search_vivo)
                )
                powerDesc = getString(
                    R.string.permission_battery_text, getString(R.string.app_name_ezon),
                    getString(R.string.app_name_ezon)
                )
                keepLiveDesc = getString(R.string.permission_auto_run_text)
                specDesc = getString(
                    R.string.permission_sp_text_vivo, getString(R.string.app_name_ezon),
                    getString(R.string.app_name_ezon)
                )
                notifyDesc = getString(R.string.permission_notify_text)
                contactDesc = getString(R.string.permission_contact_text, getString(R.string.permission_contact_vivo))
                callDesc = getString(R.string.permission_call_text, getString(R.string.permission_call_vivo))
                smsDesc = getString(R.string.permission_msg_text, getString(R.string.permission_msg_vivo))
            }
            else -> {
                // Fallback for any other manager type: the search text gets no format argument,
                // and the remaining texts reuse the resources of the first branch.
                gpsDesc = getString(R.string.permission_search_text)
                gpsErrDesc = getString(
                    R.string.permission_gps_text, getString(R.string.app_name_ezon),
                    getString(R.string.permission_search_emui)
                )
                powerDesc = getString(
                    R.string.permission_battery_text,
                    getString(R.string.app_name_ezon), getString(R.string.app_name_ezon)
                )
                keepLiveDesc = getString(R.string.permission_auto_run_text)

                notifyDesc = getString(R.string.permission_notify_text)
                contactDesc = getString(R.string.permission_contact_text, getString(R.string.permission_contact_emui))
                callDesc = getString(R.string.permission_call_text, getString(R.string.permission_call_emui))
                smsDesc = getString(R.string.permission_msg_text, getString(R.string.permission_msg_emui))
            }
        }
        // Applied after the when so every branch shares one assignment path; the keep-battery row
        // gets no description here.
        permission_search.setDesc(gpsDesc)
        permission_gps.setDesc(gpsErrDesc)
        permission_battary.setDesc(powerDesc)
        permission_autorun.setDesc(keepLiveDesc)
        permission_notify_center.setDesc(notifyDesc)

        permission_contact.setDesc(contactDesc)
        permission_phone_call.setDesc(callDesc)
        permission_sms.setDesc(smsDesc)
        // For example, with a manager matching the third branch, specDesc holds the formatted
        // white-list text, so the row is titled, marked off and added; with the first branch it
        // stays empty and ll_special is left untouched.
        if (!TextUtils.isEmpty(specDesc)) {
            specialItemView.setTitle(specTitle)
            specialItemView.setDesc(specDesc)
            specialItemView.updateStatus(false)
            // Clearing first keeps a single special row if binding runs again.
            ll_special.removeAllViews()
            // The special row is created here rather than bound by ButterKnife, so its clicks go
            // straight to the manager and never reach onClick.
            specialItemView.setOnClickListener { manager.openSpecialSettings() }
            ll_special.addView(
                specialItemView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // Differs from loadEnglishEntities only in the image resources; the texts are resolved through
    // getString and so follow the current locale in both.
    private fun loadChineseEntities() {
        huaweiEntity.setImageList(R.mipmap.bg_permission_huawei_1, R.mipmap.bg_permission_huawei_2)
        huaweiEntity.setTextList(
            getString(R.string.permission_text_close, getString(R.string.app_name_ezon)),
            getString(R.string.permission_text_auto)
        )
        oppoEntity.setImageList(R.mipmap.bg_permission_oppo)
        oppoEntity.setTextList(getString(R.string.permission_text_close_oppo))
        xiaomiEntity.setImageList(R.mipmap.bg_permission_xiaomi)
        xiaomiEntity.setTextList(getString(R.string.permission_text_n))
    }

    // Same guides as loadChineseEntities, using the _en image variants.
    private fun loadEnglishEntities() {
        huaweiEntity.setImageList(R.mipmap.bg_permission_huawei_1_en, R.mipmap.bg_permission_huawei_2_en)
        huaweiEntity.setTextList(
            getString(R.string.permission_text_close, getString(R.string.app_name_ezon)),
            getString(R.string.permission_text_auto)
        )
        oppoEntity.setImageList(R.mipmap.bg_permission_oppo_en)
        oppoEntity.setTextList(getString(R.string.permission_text_close_oppo))
        xiaomiEntity.setImageList(R.mipmap.bg_permission_xiaomi_en)
        xiaomiEntity.setTextList(getString(R.string.permission_text_n))
    }

    // Reads the manager's checks into each row; search counts as on only when both GPS and search
    // are enabled. The keep-battery, autorun and notify-center rows are always passed false,
    // whatever the manager reports.
    private fun refreshStatus() {
        permission_search.updateStatus(manager.isGpsEnabled() && manager.isSearchEnabled())
        permission_gps.updateStatus(manager.isGpsEnabled())
        permission_battary.updateStatus(manager.isBatteryIgnored())
        permission_keep_battary.updateStatus(false)
        permission_contact.updateStatus(manager.isContactGranted())
        permission_phone_call.updateStatus(manager.isCallGranted())
        permission_sms.updateStatus(manager.isSmsGranted())
        permission_autorun.updateStatus(false)
        permission_notify_center.updateStatus(false)
    }

    // Background color and back icon come from theme attributes, so the bar follows the active
    // theme; fitsSystemWindows lets the bar pad itself for system windows.
    override fun buildTitleTopBar(bar: TitleTopBar) {
        bar.setLayoutRootBackgroundColor(getColorFromAttr(R.attr.ezon_main_bg_color))
        bar.setLeftImage(getColorResIdFromAttr(R.attr.ic_back))
        bar.setTitle(getString(R.string.permission_set))
        bar.setFitsSystemWindows(true)
        bar.clipToPadding = true
    }

    // Order matters: the guides are filled before bindPermissionItems attaches them, and manager
    // is assigned before bindPermissionItems and refreshStatus, which both read it.
    override fun initView(savedInstanceState: Bundle?) {
        if (MetaDataUtils.isZhLanguage()) {
            loadChineseEntities()
        } else {
            loadEnglishEntities()
        }

        // activity!! throws if the fragment is not attached at this point.
        manager = PermissionManagerFactory.create(activity!!)
        bindPermissionItems()
        refreshStatus()
        item_question.setTitleTextSize(18f)
        // The scroll container is made visible only after the rows are bound and their statuses
        // set.
        nsv_parent.visibility = View.VISIBLE
        // Ignoring battery optimizations exists only from API 23 (M), so below that the battery
        // row is hidden.
        permission_battary.visibility =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) View.GONE else View.VISIBLE
    }


    // ButterKnife routes clicks from these ids to onClick; the special row is not among them.
    @OnClick(
        R.id.permission_autorun,
        R.id.permission_battary,
        R.id.permission_contact,
        R.id.permission_gps,
        R.id.permission_keep_battary,
        R.id.permission_notify_center,
        R.id.permission_phone_call,
        R.id.permission_search,
        R.id.permission_sms,
        R.id.item_question
    )
    // Dispatches on the enclosing PermissionItemView's id rather than the clicked view's own id,
    // so a tap anywhere inside a row reaches the same branch. Keep-battery is the only row handled
    // outside the manager, through PermissionUIUtils.
    fun onClick(view: View) {
        // The clicked view sits two levels inside its PermissionItemView
        val itemView = view.parent.parent.parent
        // When the third ancestor is not a PermissionItemView, only item_question is handled, by
        // opening the FAQ page; any other id does nothing.
        if (itemView is PermissionItemView) {
            when (itemView.id) {
                R.id.permission_autorun -> {
                    manager.openAutoRunSettings()
                }

                R.id.permission_battary -> {
                    manager.openBatterySettings()
                }

                R.id.permission_contact -> {
                    manager.openContactSettings()
                }

                R.id.permission_gps -> {
                    manager.openGpsSettings()
                }

                R.id.permission_keep_battary -> {
                    PermissionUIUtils.gotoBatteryManagerPage(activity)
                }

                R.id.permission_notify_center -> {
                    manager.openNotifySettings()
                }

                R.id.permission_phone_call -> {
                    manager.openCallSettings()
                }

                R.id.permission_search -> {
                    manager.openSearchSettings()
                }

                R.id.permission_sms -> {
                    manager.openSmsSettings()
                }
            }
        } else if (view.id == R.id.item_question) {
            WebActivity.show(context, WebActivity.faqUrl)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // The manager processes the result first, then the rows are refreshed so a newly granted
    // contact, call or SMS permission shows at once.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        manager.handlePermissionResult(requestCode, permissions, grantResults)
        refreshStatus()
    }

    // Rows are re-read on every return to the screen, since settings may have changed in the pages
    // the manager opened; the guard skips this until initView has run. manager.onResume runs
    // before refreshStatus, and super.onResume is called last.
    override fun onResume() {
        if (isManagerInit) {
            manager.onResume()
            refreshStatus()
        }
        super.onResume()
    }
}

/*
 * Holds how the title bar of each screen, activity or fragment, is set up: the title text, which
 * button kind sits on the left and right, and whether the screen supplies its own title. A static
 * table maps each screen class to one instance; it is built on the first getSetting call and then
 * kept for the life of the process. Button kinds are turned into drawable ids by
 * getBtnIconResource, so a caller typically fetches the setting for its class and then asks for
 * the icon of each side. Titles and the conditional buttons are fixed at the moment the table is
 * built.
 */
package com.elbevik.android4g2.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.fragment.DataFragment;
import com.elbevik.android4g2.fragment.FindFragment;
import com.elbevik.android4g2.fragment.HomeFragment;
import com.elbevik.android4g2.fragment.SettingFragment;
import com.elbevik.android4g2.ui.ANCSSettingActivity;
import com.elbevik.android4g2.ui.AboutActivity;
import com.elbevik.android4g2.ui.BPMDayDetailActivity;
import com.elbevik.android4g2.ui.BPMDetailActivity;
import com.elbevik.android4g2.ui.BindedPhoneActivity;
import com.elbevik.android4g2.ui.CircleTestActivity;
import com.elbevik.android4g2.ui.DataCenterActivity;
import com.elbevik.android4g2.ui.DeviceUISetActivity;
import com.elbevik.android4g2.ui.ForgetEmailPasswordActivity;
import com.elbevik.android4g2.ui.ForgetPwdEnterActivity;
import com.elbevik.android4g2.ui.ForgetSmsPwdActivity;
import com.elbevik.android4g2.ui.FriendsActivity;
import com.elbevik.android4g2.ui.GBPMDetailActivity;
import com.elbevik.android4g2.ui.GIntervalTimerDetailActivity;
import com.elbevik.android4g2.ui.GStepDetailActivity;
import com.elbevik.android4g2.ui.GpsLocusDetailAcitivity;
import com.elbevik.android4g2.ui.GpsLocusDetailWebAcitivity;
import com.elbevik.android4g2.ui.InitUserInfoActivity;
import com.elbevik.android4g2.ui.LoopSettingActivity;
import com.elbevik.android4g2.ui.MapSetActivity;
import com.elbevik.android4g2.ui.ModifyPwdActivity;
import com.elbevik.android4g2.ui.MsgActivity;
import com.elbevik.android4g2.ui.MyDevicesActivity;
import com.elbevik.android4g2.ui.PersonalRemindActivity;
import com.elbevik.android4g2.ui.PhoneResetPwdActivity;
import com.elbevik.android4g2.ui.PraiseAndCommentsActivity;
import com.elbevik.android4g2.ui.RankActivity;
import com.elbevik.android4g2.ui.RegisterActivity;
import com.elbevik.android4g2.ui.RequsetMsgActivity;
import com.elbevik.android4g2.ui.SetPwdActivity;
import com.elbevik.android4g2.ui.ShareDetailActivity;
import com.elbevik.android4g2.ui.SleepDetailActivity;
import com.elbevik.android4g2.ui.SleepHistoryActivity;
import com.elbevik.android4g2.ui.SportPlanActivity;
import com.elbevik.android4g2.ui.StepDayMinutesDetailActivity;
import com.elbevik.android4g2.ui.StepDetailActivity;
import com.elbevik.android4g2.ui.SysNoticeMsgActivity;
import com.elbevik.android4g2.ui.SystemSettingActivity;
import com.elbevik.android4g2.ui.TestActivity;
import com.elbevik.android4g2.ui.UserEditActivity;
import com.elbevik.android4g2.ui.WatchViewSelectActivity;
import com.elbevik.android4g2.ui.WebLoadActivity;
import com.elbevik.android4g2.ui.WeiboAuthActivity;
import com.elbevik.android4g2.ui.group.GroupCityPickActivity;
import com.elbevik.android4g2.ui.group.GroupCreateOrEditActivity;
import com.elbevik.android4g2.ui.group.GroupJoinReasonActivity;
import com.elbevik.android4g2.ui.group.GroupListActivity;
import com.elbevik.android4g2.ui.group.GroupMemberListActivity;
import com.elbevik.android4g2.ui.group.GroupProfileActivity;
import com.elbevik.android4g2.ui.group.GroupRankActivity;
import com.elbevik.android4g2.ui.group.PersonZoneActivity;
import com.elbevik.android4g2.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")public class TitlebarSetting {

	/**
	 * 按钮类型
	 */
	public enum ButtonType {
		/**
		 * None and Text have no icon from getBtnIconResource, so they are the kinds meant for an
		 * empty slot or a text label.
		 */
		None, Back, Sync, Button, Text, More, Share,Edit,WatchSyn,MsgIcon,Plus,Link,
	}
	

	/**
	 * Stays null until the first getSetting call, and is never rebuilt after that, so every later
	 * lookup returns the same instances.
	 */
	private static Map<Class<?>, TitlebarSetting> settings = null;
	/**
	 * True only for instances made by the two-button constructor, where no title is stored and the
	 * screen is expected to set its own.
	 */
	private boolean isCustomTitle = false;

	/**
	 * Leaves title null and marks the setting as custom; RankActivity and GroupListActivity use
	 * this form.
	 */
	public TitlebarSetting(ButtonType leftBtn, ButtonType RightBtn){
		this.isCustomTitle = true;
		this.leftButton = leftBtn;
		this.rightButton = RightBtn;
	}

	public boolean isCustomTitle() {
		return isCustomTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ButtonType getLeftButton() {
		return leftButton;
	}

	public ButtonType getRightButton() {
		return rightButton;
	}

	/**
	 * Mutable through setTitle, and since instances are shared through the static table, a change
	 * made by one caller is seen by every later getSetting for that class.
	 */
	private String title;
	private ButtonType leftButton;
	private ButtonType rightButton;

	/**
	 * Title only, with both buttons None, as used for PhoneResetPwdActivity.
	 */
	public TitlebarSetting(String title) {
		this(title, ButtonType.None, ButtonType.None);
	}

	/**
	 * Title and left button, right button None; most detail screens use this with Back.
	 */
	public TitlebarSetting(String title, ButtonType leftBtn) {
		this(title, leftBtn, ButtonType.None);
	}

	/**
	 * Every titled constructor ends here, so isCustomTitle is always false when a title argument
	 * is given, even an empty string.
	 */
	public TitlebarSetting(String title, ButtonType leftBtn, ButtonType RightBtn) {
		this.title = title;
		this.isCustomTitle = false;
		this.leftButton = leftBtn;
		this.rightButton = RightBtn;
	}

	/**
	 * Reads every title from the application context at build time, so the text reflects the
	 * resources in effect on the first getSetting call and is not re-read afterwards. The
	 * InterfaceFactory checks below are likewise evaluated only once here.
	 */
	private static void init() {
		Context context = AppStudio.getInstance();
		settings = new HashMap<Class<?>, TitlebarSetting>();
		settings.put(RegisterActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.register), ButtonType.Back));
		settings.put(SetPwdActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.reg_set_pwd), ButtonType.Back));
		settings.put(PhoneResetPwdActivity.class,new TitlebarSetting(ResourceUtil.getString(context, R.string.reg_set_pwd)));
		settings.put(BindedPhoneActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.bind_phone), ButtonType.None, ButtonType.Text));
		settings.put(ForgetPwdEnterActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.forget_pwd), ButtonType.Back));
		settings.put(ForgetEmailPasswordActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.find_pwd_email_title), ButtonType.Back));
		settings.put(ForgetSmsPwdActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.find_pwd_msg_title), ButtonType.Back));
		// This entry reads the string through context.getString directly instead of ResourceUtil,
		// unlike the entries around it.
		settings.put(InitUserInfoActivity.class, new TitlebarSetting(context.getString(R.string.init_user_info_title), ButtonType.None, ButtonType.Text));
		settings.put(UserEditActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.person_center_edit), ButtonType.Back, ButtonType.Text));
		// Fragments share the same table as activities, keyed by their own class.
		settings.put(SettingFragment.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.set), ButtonType.None));
		settings.put(DataFragment.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.day_data), ButtonType.None));
		settings.put(SleepHistoryActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.str_sleep_history), ButtonType.Back));
		settings.put(SleepDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back));
		// The right-hand message icon appears only when InterfaceFactory.isOnline() is true at
		// build time; otherwise that slot is None.
		settings.put(FindFragment.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.find),
				ButtonType.None,InterfaceFactory.isOnline() ? ButtonType.MsgIcon : ButtonType.None));
		// Sync on the left; the Share button on the right is dropped to None when either isLidl()
		// or isReebok() is true, the same rule as the step detail screens below.
		settings.put(HomeFragment.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.home), ButtonType.Sync, InterfaceFactory.isLidl() || InterfaceFactory.isReebok() ? ButtonType.None : ButtonType.Share));
		settings.put(FriendsActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.run_bbs), ButtonType.Back,ButtonType.Edit));
		settings.put(PraiseAndCommentsActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.message), ButtonType.Back,ButtonType.Text));
		settings.put(ShareDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.message_detail), ButtonType.Back));
		// An empty title with isCustomTitle false; the screen fills the title from its own content
		// later, since custom-title mode is not used here.
		settings.put(WebLoadActivity.class, new TitlebarSetting("", ButtonType.Back,ButtonType.Link));
		settings.put(MsgActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.tv_msg), ButtonType.Back));
		settings.put(ModifyPwdActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.modify_pwd), ButtonType.Back, ButtonType.Text));
		settings.put(DataCenterActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back,ButtonType.Text));
		settings.put(StepDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back,InterfaceFactory.isLidl() || InterfaceFactory.isReebok() ? ButtonType.None : ButtonType.Share));
		settings.put(StepDayMinutesDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back));
		settings.put(GStepDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back, InterfaceFactory.isLidl() || InterfaceFactory.isReebok() ? ButtonType.None : ButtonType.Share));
		settings.put(GBPMDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back));
		settings.put(GIntervalTimerDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back));
		settings.put(LoopSettingActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.loop_setting), ButtonType.Back, ButtonType.Text));
		settings.put(BPMDayDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back));
		settings.put(BPMDetailActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.data_center), ButtonType.Back));
		// Both GPS track screens share the same setup, an empty title with Back and a More menu on
		// the right.
		settings.put(GpsLocusDetailAcitivity.class, new TitlebarSetting("", ButtonType.Back, ButtonType.More));
		settings.put(GpsLocusDetailWebAcitivity.class, new TitlebarSetting("", ButtonType.Back, ButtonType.More));
		settings.put(MyDevicesActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.my_device), ButtonType.Back, ButtonType.Text));
		settings.put(SportPlanActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.sport_plan), ButtonType.Back, ButtonType.WatchSyn));
		settings.put(PersonalRemindActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.person_remind), ButtonType.Back, ButtonType.WatchSyn));
		settings.put(DeviceUISetActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.device_ui), ButtonType.Back));
		settings.put(WatchViewSelectActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.device_ui), ButtonType.Back));
		settings.put(ANCSSettingActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.ancs_set), ButtonType.Back));
		settings.put(WeiboAuthActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.auth_weibo), ButtonType.Back));
		settings.put(MapSetActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.map_set), ButtonType.Back));
		settings.put(AboutActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.about_app), ButtonType.Back));
		settings.put(TestActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.product_faq), ButtonType.Back));
		// The two-button constructor leaves the title null and sets isCustomTitle, so this screen
		// must provide its own title text.
		settings.put(RankActivity.class, new TitlebarSetting(ButtonType.Back,ButtonType.Share));
		
		settings.put(GroupListActivity.class, new TitlebarSetting(ButtonType.Back,ButtonType.Plus));
		settings.put(GroupCreateOrEditActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.group_create_group), ButtonType.Back,ButtonType.Text));
		settings.put(GroupJoinReasonActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.group_join_info), ButtonType.Back,ButtonType.Text));
		settings.put(GroupCityPickActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.group_pick_city), ButtonType.Back,ButtonType.Text));
		settings.put(GroupProfileActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.group_detail_info), ButtonType.Back,ButtonType.Text));
		settings.put(GroupRankActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.group_rank_list), ButtonType.Back,ButtonType.Share));
		settings.put(RequsetMsgActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.text_request),ButtonType.Back, ButtonType.Text));
		
		settings.put(SystemSettingActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.sys_setting), ButtonType.Back));
		settings.put(SysNoticeMsgActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.text_service), ButtonType.Back));
		settings.put(GroupMemberListActivity.class, new TitlebarSetting(ResourceUtil.getString(context, R.string.group_members_title),ButtonType.Back));
		settings.put(PersonZoneActivity.class, new TitlebarSetting("",ButtonType.Back));
		
		// Unlike the others, this title is a hard-coded literal rather than a string resource, so
		// it does not change with the app language.
		settings.put(CircleTestActivity.class, new TitlebarSetting("测试同步",ButtonType.Back));
	}
	
	/**
	 * Maps a button kind to its drawable id through the switch. For example Back gives
	 * R.drawable.back and Share gives R.drawable.home_share. A null argument throws
	 * NullPointerException because switching on a null enum does.
	 */
	public static int getBtnIconResource(ButtonType bt){
		// Stays -1 for None and Text, the kinds with no case below, so callers must check for -1
		// before using the value as an icon.
		int iconRes = -1;
		switch (bt) {
		case Back: // 返回进入的页面
			iconRes = R.drawable.back;
			break;
		case Sync: // 同步数据
			iconRes = R.drawable.home_sync;
			break;
		case Button:
			iconRes = R.drawable.set_item_edit_normal;
			break;
		case More:
			iconRes = R.drawable.ic_more;
			break;
		case Share: // 分享
			iconRes = R.drawable.home_share;
			break;
		case Edit: // 发表圈信息
			iconRes = R.drawable.group_post_send;
			break;
		case WatchSyn: // 手表同步
			iconRes = R.drawable.watch_sync;
			break;
		case MsgIcon: // 消息
			iconRes = R.drawable.ic_find_msg;
			break;
		case Plus: 
			iconRes = R.drawable.icon_plus;
			break;
		case Link: // 链接
			iconRes = R.drawable.ic_link;
			break;
		}
		return iconRes;
	}

	/**
	 * Builds the table on the first call and then returns the shared instance for that class, or
	 * null when the class has no entry, as with PagePropertyConfig-only screens such as
	 * SplashActivity; callers must handle null.
	 */
	public static TitlebarSetting getSetting(Class<?> clazz) {
		if (settings == null) {
			init();
		}
		return settings.get(clazz);
	}

}

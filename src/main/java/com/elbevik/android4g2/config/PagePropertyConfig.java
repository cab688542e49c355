/*
 * Records, for each activity class, whether that page belongs to the logged-in part of the app
 * (true) or to the pre-login flow such as splash, guide, login, registration and password recovery
 * (false). The static block fills the table once when the class loads, and getIsLoginedPage
 * answers lookups from it. Callers pass an activity's Class object and get a plain boolean, with
 * unlisted pages treated as logged-in pages.
 */
package com.elbevik.android4g2.config;

import com.elbevik.android4g2.ui.AboutActivity;
import com.elbevik.android4g2.ui.BindedPhoneActivity;
import com.elbevik.android4g2.ui.DataCenterActivity;
import com.elbevik.android4g2.ui.DeviceUISetActivity;
import com.elbevik.android4g2.ui.ForgetEmailPasswordActivity;
import com.elbevik.android4g2.ui.ForgetPwdEnterActivity;
import com.elbevik.android4g2.ui.ForgetSmsPwdActivity;
import com.elbevik.android4g2.ui.FriendsActivity;
import com.elbevik.android4g2.ui.GStepDetailActivity;
import com.elbevik.android4g2.ui.GpsLocusDetailAcitivity;
import com.elbevik.android4g2.ui.GuideAcivity;
import com.elbevik.android4g2.ui.InitUserInfoActivity;
import com.elbevik.android4g2.ui.LoginActivity;
import com.elbevik.android4g2.ui.ModifyPwdActivity;
import com.elbevik.android4g2.ui.MyDevicesActivity;
import com.elbevik.android4g2.ui.PersonalRemindActivity;
import com.elbevik.android4g2.ui.PhoneResetPwdActivity;
import com.elbevik.android4g2.ui.PraiseAndCommentsActivity;
import com.elbevik.android4g2.ui.RegisterActivity;
import com.elbevik.android4g2.ui.SetPwdActivity;
import com.elbevik.android4g2.ui.ShareDetailActivity;
import com.elbevik.android4g2.ui.SplashActivity;
import com.elbevik.android4g2.ui.SportPlanActivity;
import com.elbevik.android4g2.ui.StepDayMinutesDetailActivity;
import com.elbevik.android4g2.ui.StepDetailActivity;
import com.elbevik.android4g2.ui.TakePhotoActivity;
import com.elbevik.android4g2.ui.UserEditActivity;
import com.elbevik.android4g2.ui.WebLoadActivity;
import com.elbevik.android4g2.ui.WeiboAuthActivity;

import java.util.HashMap;
import java.util.Map;

public class PagePropertyConfig {

	/**
	 * Keyed by Class identity, so only the exact class put here matches; a subclass of a listed
	 * activity is looked up on its own and falls back to the default.
	 */
	private static Map<Class<?>, Boolean> settings = null;
	static {
		// Building the table here means it is ready before any caller can reach getIsLoginedPage.
		init();
	}

	private static void init() {
		settings = new HashMap<Class<?>, Boolean>();
		// 已登录后页面
		settings.put(AboutActivity.class, true);
		settings.put(BindedPhoneActivity.class, true);
		settings.put(DataCenterActivity.class, true);
		settings.put(FriendsActivity.class, true);
		settings.put(GpsLocusDetailAcitivity.class, true);
		settings.put(GStepDetailActivity.class, true);
		settings.put(WebLoadActivity.class, true);
		settings.put(ModifyPwdActivity.class, true);
		settings.put(PraiseAndCommentsActivity.class, true);
		settings.put(MyDevicesActivity.class, true);
		settings.put(PersonalRemindActivity.class, true);
		settings.put(DeviceUISetActivity.class, true);
		settings.put(ShareDetailActivity.class, true);
		settings.put(SportPlanActivity.class, true);
		settings.put(StepDayMinutesDetailActivity.class, true);
		settings.put(StepDetailActivity.class, true);
		settings.put(UserEditActivity.class, true);
		settings.put(WeiboAuthActivity.class, true);
		settings.put(TakePhotoActivity.class, true);

		// 未登录后页面
		settings.put(ForgetEmailPasswordActivity.class, false);
		settings.put(ForgetPwdEnterActivity.class, false);
		settings.put(ForgetSmsPwdActivity.class, false);
		settings.put(InitUserInfoActivity.class, false);
		settings.put(LoginActivity.class, false);
		settings.put(PhoneResetPwdActivity.class, false);
		settings.put(RegisterActivity.class, false);
		settings.put(SetPwdActivity.class, false);
		settings.put(SplashActivity.class, false);
		settings.put(GuideAcivity.class, false);
	}

	/**
	 * Looks the class up and unboxes the stored flag, for example LoginActivity gives false and
	 * StepDetailActivity gives true. The null check rebuilds the table if the field is ever null,
	 * and init replaces the whole map rather than merging into it.
	 */
	public static boolean getIsLoginedPage(Class<?> clazz) {
		if (settings == null) {
			init();
		}

		Boolean isLoginedPage  = settings.get(clazz);
		// A class absent from the table, such as MsgActivity here, or a null argument, gets null
		// from HashMap.get and is treated as a logged-in page, so new pages need no entry unless
		// they must be reachable without logging in.
		if(isLoginedPage  == null){
			isLoginedPage = true;
		}
		return isLoginedPage;
	}
}

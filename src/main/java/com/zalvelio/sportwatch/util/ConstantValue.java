package com.zalvelio.sportwatch.util;

import android.content.Context;

import com.zalvelio.sportwatch.com.HttpEnvironment;

import java.io.File;

/**
 * The app's folders and its build flags. The folders lie in the app's own storage (needs
 * HttpEnvironment.initApplication first) and are made when this class loads.
 */
public class ConstantValue {

	private static final Context APP = HttpEnvironment.getApplication();

	/** The app's folder on shared storage (its own external files folder, else its files folder). */
	public static final String DIR = (APP.getExternalFilesDir(null) != null ? APP.getExternalFilesDir(null) : APP.getFilesDir()).getAbsolutePath();
	/** The app's private folder. */
	public static final String DIR_INTERNAL = APP.getFilesDir().getAbsolutePath();

	public static final String DIR_AGPS_CACHES = dir("agps");
	public static final String DIR_APK_CACHES = dir("apk");
	public static final String DIR_BG_CACHES = dir("background");
	public static final String DIR_BITMAP_CACHES = dir("bitmap");
	public static final String DIR_GPX_CACHES = dir("gpx");
	public static final String DIR_GROUP_BITMAP_CACHES = dir("group_bitmap");
	public static final String DIR_LOG_CACHES = dir("log");
	public static final String DIR_OTA_CACHES = dir("ota");
	public static final String DIR_OTA_E2_CACHES = dir("ota_e2");
	public static final String DIR_WEATHER_CACHES = dir("weather");

	private static String dir(String name) {
		File file = new File(DIR, name);
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/** Online: accounts and data live on the server (ActionFactoryOnLine); else only on the phone. */
	public static boolean isOnline() {
		return true;
	}

	/** The Reebok build of the app. */
	public static boolean isReebok() {
		return false;
	}

	/** The Lidl build of the app. */
	public static boolean isLidl() {
		return false;
	}
}

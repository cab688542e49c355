/*
 * Static accessors that read and write app settings and flags in one SharedPreferences file named
 * "setting". Each call fetches the preferences through the given Context and writes with a
 * synchronous commit(). Getters and setters pair up by key: a getter returns the stored value once
 * its setter has run, and its default otherwise. Some pairs open the file with MODE_PRIVATE and
 * others with MODE_MULTI_PROCESS, but both use the same file name, so keys are shared whichever
 * mode a caller uses. A few methods do more than store a value: storing an account also records
 * the last login, fetching the offline watch id advances a counter, and the person-zone tips are
 * limited by a counter.
 */
package com.zalvelio.sportwatch.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.zalvelio.sportwatch.http.InterfaceFactory;

public class ShareData {
	
	/**
	 * The account is written even when it is null or empty, and Android treats putString with null
	 * as removing the key. The last-login record changes only for a non-empty account, so clearing
	 * the account keeps the previous last login.
	 */
	public static void storeAccount(Context context, String account){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putString("account", account).commit();
		// 存储登录记录
		if (!TextUtils.isEmpty(account)) {
			storeLastLoginAccount(context, account);
		}
	}
	
	/**
	 * Returns null when no account has been stored or when it was cleared with null.
	 */
	public static String getAccount(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("account", null);
	}

	/**
	 * 存储最后登录账号
	 * @param context
	 * @param account
     */
	public static void storeLastLoginAccount(Context context, String account){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putString("lastLoginAccount", account).commit();
	}

	/**
	 * 获取最后登录账号
	 * @param context
     * @return
     */
	public static String getLastLoginAccount(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("lastLoginAccount", null);
	}
	
	/**
	 * The password is stored under "pwd" exactly as passed in, and getAccountPwd returns it
	 * unchanged, or null when unset.
	 */
	public static void storeAccountPwd(Context context, String pwd){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putString("pwd", pwd).commit();
	}
	
	public static String getAccountPwd(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("pwd", null);
	}
	
	/**
	 * This flag is only ever set to true, by setGuided; nothing in this class resets it to false.
	 */
	public static boolean hasGuided(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("hasGuided", false);
	}
	
	public static void setGuided(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putBoolean("hasGuided", true).commit();
	}
	
	/**
	 * Returns 0 until setLastPageIndex has stored an index.
	 */
	public static int getLastPageIndex(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getInt("lastIndex", 0);
	}
	
	public static void setLastPageIndex(Context context, int index){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putInt("lastIndex", index).commit();
	}
	
	/**
	 * The default is decided at read time: 0 when InterfaceFactory.isOnline() is true and 1
	 * otherwise. Once setMapType stores a value, that value wins.
	 */
	public static int getMapType(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getInt("mapType", InterfaceFactory.isOnline() ? 0 : 1);
	}
	
	public static void setMapType(Context context, int index){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putInt("mapType", index).commit();
	}
	
	/**
	 * The key is built from the account, so each account keeps its own flag; for example, account
	 * "abc" uses "abc_userdefault". A null account joins as "null_userdefault".
	 */
	public static boolean isUseDefaultBg(Context context, String account){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean(account + "_userdefault", false);
	}
	
	public static void setIsUseDefaultBg(Context context, String account, boolean isDefault){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putBoolean(account + "_userdefault", isDefault).commit();
	}
	
	public static boolean isFileUploadSuccess(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("isFileUploadSuccess", false);
	}
	
	public static void setIsFileUploadSuccess(Context context, boolean isSuccess){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isFileUploadSuccess", isSuccess).commit();
	}
	
	/**
	 * Returns the stored counter and writes counter + 1 back. The first call returns 0, the next
	 * 1, and so on. The id therefore changes with every call, so callers must keep the value they
	 * get rather than fetch it again.
	 */
	public static int getOfflineWatchId(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		int id = sp.getInt("offlineWatchId", 0);
		sp.edit().putInt("offlineWatchId", id + 1).commit();
		return id;
	}
	
	/**
	 * This and the ANCS, UI, session and view settings below open the file with
	 * MODE_MULTI_PROCESS. Their keys still live in the same "setting" file as the MODE_PRIVATE
	 * ones.
	 */
	public static void setKMPaceRemind(Context context, boolean isRemind){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("KMPaceRemind", isRemind).commit();
	}
	
	public static boolean getKMPaceRemind(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("KMPaceRemind", false);
	}
	
	/**
	 * With no stored value, this follows the system's 24-hour setting at the time of the read, so
	 * the result can change until setIs24TimeFormat stores a choice.
	 */
	public static boolean is24TimeFormat(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("is24TimeFormat", DateFormat.is24HourFormat(context));
	}
	
	public static void setIs24TimeFormat(Context context, boolean is24TimeFormat) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("is24TimeFormat", is24TimeFormat).commit();
	}
	
	/**
	 * True while the counter is 0 or 1. After two calls to setPersonZoneTipsIndexInCrease, it
	 * returns false.
	 */
	public static boolean showPersonZoneTips(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getInt("PersonZoneTipsIndex", 0) < 2;
	}
	
	/**
	 * Adds one to the counter on each call with no upper cap. Values past 2 keep
	 * showPersonZoneTips false.
	 */
	public static void setPersonZoneTipsIndexInCrease(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		int index = sp.getInt("PersonZoneTipsIndex", 0);
		sp.edit().putInt("PersonZoneTipsIndex", ++index).commit();
	}

	/**
	 * 是否已经提示过去绑定微信
	 * @param context
	 * @return
     */
	public static boolean hasNotifyBindWechat(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("hasNotifyBindWechat", false);
	}

	/**
	 * Sets the flag read by hasNotifyBindWechat. It only ever writes true.
	 */
	public static void setNotifiedBindWechat(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putBoolean("hasNotifyBindWechat", true).commit();
	}

	/**
	 * Returns the string "01234567" when nothing has been stored.
	 */
	public static String getDeviceUISet(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getString("DeviceUISet", "01234567");
	}

	public static void setDeviceUISet(Context context, String config){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putString("DeviceUISet", config).commit();
	}

	/**
	 * Returns 128 when nothing has been stored.
	 */
	public static int getDeviceUILightSet(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getInt("DeviceUILightSet", 128);
	}

	public static void setDeviceUILightSet(Context context, int config){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putInt("DeviceUILightSet", config).commit();
	}
	
	/**
	 * The phone flag uses the key "ANCS_PHONE", with an underscore, while the other ANCS flags use
	 * names without one. Each getter must use exactly the key its setter writes.
	 */
	public static void setANCSPhone(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCS_PHONE", open).commit();
	}
	
	public static boolean hasOpenANCSPhone(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCS_PHONE", false);
	}
	
	public static void setANCSMessage(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSMessage", open).commit();
	}
	
	public static boolean hasOpenANCSMessage(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSMessage", false);
	}
	
	public static void setANCSWechat(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSWechat", open).commit();
	}
	
	public static boolean hasOpenANCSWechat(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSWechat", false);
	}
	
	public static void setANCSQQ(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSQQ", open).commit();
	}
	
	public static boolean hasOpenANCSQQ(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSQQ", false);
	}

	public static void setSessionId(Context context, String sessionId){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putString("sessionId", sessionId).commit();
	}

	/**
	 * Returns an empty string rather than null when no session id has been stored.
	 */
	public static String getSessionId(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getString("sessionId", "");
	}

	public static void setLostRing(Context context, String value){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		sp.edit().putString("LostRing", value).commit();
	}

	/**
	 * Returns an empty string rather than null when no value has been stored.
	 */
	public static String getLostRing(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getString("LostRing", "");
	}

	/**
	 * 是否已开启领英APP
	 * @param context
	 * @return
     */
	public static boolean hasOpenLinkedIn(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSLinkedIn", false);
	}

	/**
	 * 是否已开启LINE APP
	 * @param context
	 * @return
	 */
	public static boolean hasOpenLine(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSLine", false);
	}

	/**
	 * 是否已开启WhatApp APP
	 * @param context
	 * @return
	 */
	public static boolean hasOpenWhatApp(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSWhatApp", false);
	}

	/**
	 * 是否已开启Skype APP
	 * @param context
	 * @return
	 */
	public static boolean hasOpenSkype(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSSkype", false);
	}

	/**
	 * 是否已开启Other APP
	 * @param context
	 * @return
	 */
	public static boolean hasOpenOther(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("ANCSOther", false);
	}

	public static boolean hasOpenSegment(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("Segment", false);
	}

	/**
	 * This setter and the four after it write the keys read by hasOpenLinkedIn, hasOpenLine,
	 * hasOpenWhatApp, hasOpenSkype and hasOpenOther. Each of those reads false until its setter
	 * runs.
	 */
	public static void setANCSLinkedIn(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSLinkedIn", open).commit();
	}

	public static void setANCSLine(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSLine", open).commit();
	}

	public static void setANCSWhatApp(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSWhatApp", open).commit();
	}

	public static void setANCSSkype(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSSkype", open).commit();
	}

	public static void setANCSOther(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("ANCSOther", open).commit();
	}

	/**
	 * Reads the "move_file" key that setMoveFile writes, even though the two method names differ.
	 * Returns false by default.
	 */
	public static boolean hasMoveWatchList(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getBoolean("move_file", false);
	}

	public static void setMoveFile(Context context, boolean open){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean("move_file", open).commit();
	}

	public static void setWatchViewType(Context context, int viewTpe){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		sp.edit().putInt("watchViewType", viewTpe).commit();
	}

	/**
	 * Reads the key that setWatchViewType writes and returns 1 when nothing has been stored.
	 */
	public static int getWatchViewTpye(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		return sp.getInt("watchViewType", 1);
	}
}

/*
 * Relays phone events to the connected watch. initService registers one receiver for the app's own
 * notification action, phone state and incoming SMS, loads the attribute and contact tables, and
 * starts a timer that re-toggles the notification listener component. Calls and SMS become
 * ENCSNotification objects, which are rebroadcast on ACTION_ENCS_NOTIFY and reach the same
 * receiver; for a DaFit watch each path hands the text to sendToDaFitDevice instead. Any other
 * notification gets an id from Counter, is stored in notifyMap and is announced in an 8-byte
 * packet. A later attribute request that carries that id is answered by buildNotifyAttrData from
 * the stored entry.
 */
package com.zalvelio.sportwatch.ble.encslib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.encslib.entity.ENCSNotification;
import com.zalvelio.sportwatch.ble.encslib.loader.AttrLoader;
import com.zalvelio.sportwatch.ble.encslib.loader.ContactLoader;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ENCSManager {
	
	private static ENCSManager mInstance;
	
	public static final String KEY_ENCS_NOTIFY = "KEY_ENCS_NOTIFY_PACKAGE";
	/**
	 * Not final: setAction replaces it, and initService builds its filter from the current value,
	 * so setAction must run before initService for the receiver to hear the new action.
	 */
	public static String ACTION_ENCS_NOTIFY = "com.zalvelio.www.ezonlib.ACTION_ENCS_NOTIFY";
	private static final String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	public void setAction(String pkgName) {
		ACTION_ENCS_NOTIFY = pkgName + ".ACTION_ENCS_NOTIFY";
	}
	
	/**
	 * Keeps initService from registering twice; destoryService resets it.
	 */
	private boolean init = false;
	
	private BroadcastReceiver mReceiver;
	
	private Handler mPostHandler;
	
	
	private void writeCallNotification(Context context, Intent intent) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the ringing state sends a notification; answering or hanging up sends nothing.
		switch (tm.getCallState()) {
		case TelephonyManager.CALL_STATE_RINGING:
			String incoming_number = intent.getStringExtra("incoming_number");
			String displayName = ContactLoader.getInstance().getPeopleFromContacts(incoming_number);
			// An unknown caller gets an empty title, and the number still goes into the phone
			// field.
			writeSMSToDevice(context, TextUtils.isEmpty(displayName) ? "" :displayName, "Calling", incoming_number, "com.google.android.dialer", System.currentTimeMillis(), CategoryConst.CategoryIDIncomingCall);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			//接听
			break;
		}
	}
	
	private void writeSMSNotifcation(Context context, Intent intent) {
		LogPrinter.i("writeSMSNotifcation >>>>>>>>>>>>>>");
		StringBuilder smsAddress = new StringBuilder();
		StringBuilder smsContent = new StringBuilder();
		Bundle bundle = intent.getExtras();
		// Without extras, the address and body stay empty, but a notification is still sent.
		if (bundle != null) {
			Object[] pdusObjects = (Object[]) bundle.get("pdus");
			SmsMessage[] messages = new SmsMessage[pdusObjects.length];
			for (int i = 0; i < pdusObjects.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdusObjects[i]);
			}
			for (SmsMessage message : messages) {
				// The sender comes from the first part only, while the bodies of all parts are
				// joined in order.
				if (smsAddress.length() == 0) smsAddress.append(message.getDisplayOriginatingAddress());
				smsContent.append(message.getDisplayMessageBody());
			}
		}
		String phoneNo = smsAddress.toString();
		LogPrinter.i("Phone number is " + phoneNo);
		String displayName = ContactLoader.getInstance().getPeopleFromContacts(phoneNo);
		writeSMSToDevice(context, TextUtils.isEmpty(displayName) ? "" :displayName, smsContent.toString(), phoneNo , "com.android.mms", System.currentTimeMillis(), CategoryConst.CategoryIDSMS);
	}

	private void writeSMSToDevice(Context context,String titleName, String info, String phoneNo,
			String packageName,long time,int catgory){
		BluetoothDeviceSearchResult result = BLEManager.getInstance().getBluetoothDeviceSearchResult();
		LogPrinter.i("ble_dafit","EncsManager result :" + result + ",titleName = " + titleName 
				+ ",info = " + info + ",phone = " + phoneNo + ",packageName = " + packageName);
		// A DaFit watch takes the text directly through the proxy, which skips the broadcast and
		// the id-based exchange.
		if(result != null && WatchUtils.isDaFit(result)){
			sendToDaFitDevice(titleName, info, phoneNo, packageName);
			return;
		}
		ENCSNotification sbn = new ENCSNotification();
		sbn.setTitle(titleName);
		// Plus signs and spaces are stripped, so "+1 555 0100" becomes "15550100"; with no number,
		// the title is used instead.
		sbn.setPhoneNo(!TextUtils.isEmpty(phoneNo) ? phoneNo.replace("+", "").replace(" ", "").trim() : titleName);
		sbn.setText(info);
		sbn.setCategoryId(BleUtils.int2Byte(catgory));
		sbn.setPackageName(packageName);
		sbn.setPostTime(time);
		Intent intent = new Intent(ACTION_ENCS_NOTIFY);
		// Setting the package limits delivery to this app, where the receiver registered in
		// initService picks the broadcast up.
		intent.setPackage(context.getApplicationContext().getPackageName());
		intent.putExtra(KEY_ENCS_NOTIFY, sbn);
		context.getApplicationContext().sendBroadcast(intent);
	}

	private void sendToDaFitDevice(String titleName, String info, String phoneNo, String packageName) {
		DaFitData daFitData = new DaFitData();
		daFitData.setOperation("set_ancs");
		daFitData.setTitleName(titleName);
		daFitData.setInfo(info);
		daFitData.setPhoneNo(phoneNo);
		daFitData.setPackageName(packageName);
		BluetoothLERequestProxy.userSetDaFitAction(daFitData);
	}
	
	private ENCSManager() {
		
	}
	
	public synchronized static ENCSManager getInstance() {
		if(mInstance == null) {
			mInstance = new ENCSManager();
		}
		return mInstance;
	}
	
	/**
	 * Unregisters the receiver and drops the instance, so the next getInstance builds a fresh
	 * manager that needs initService again.
	 */
	public final static void destory() {
		if(mInstance != null) {
			mInstance.destoryService();
			mInstance = null;
		}
	}
	
	public void initService() {
		if(!init) {
			init = true;
			IntentFilter intentFilter = new IntentFilter(ACTION_ENCS_NOTIFY);
			intentFilter.addAction("android.intent.action.PHONE_STATE");
			intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			LogPrinter.i("ENCS registerReceiver");
			mReceiver = new MsgBroadcastReceiver();
			// API 33 adds the flagged form of registration; here the flag marks the receiver as
			// not exported.
			if (Build.VERSION.SDK_INT >= 33) {
				BLEManager.getApplication().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				BLEManager.getApplication().registerReceiver(mReceiver, intentFilter);
			}
			AttrLoader.getInstance().load(BLEManager.getApplication());
			ContactLoader.getInstance().load(BLEManager.getApplication());
			
			// The no-argument Handler binds to the calling thread's Looper, so initService must
			// run on a thread that has one. The handler first runs after 2 seconds and then
			// re-queues itself every 30 seconds, until destoryService removes message 0.
			mPostHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					toggleNotificationListenerService();
					sendEmptyMessageDelayed(0, 30000);
				}
			};
			
			mPostHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	private void writeNotification(Intent intent) {
		LogPrinter.i("ENCS writeNotification >>>>>>>>>>>");
		ENCSNotification sbn = (ENCSNotification) intent.getParcelableExtra(KEY_ENCS_NOTIFY);
		LogPrinter.i("ENCS mReceiver ENCSNotification >>>>>>>>>>>" + sbn);
		int uid = Counter.getInstance().getCounterNum();
		// The entry is stored under the decimal string of the id, which is the key
		// buildNotifyAttrData looks up.
		notifyMap.put("" + uid ,sbn);
		Set<String> keys = notifyMap.keySet();
		Iterator<String> ite = keys.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			ENCSNotification noti = notifyMap.get(key);
			LogPrinter.i("key :" + key + ",noti :" + noti);
		}
		BLEManager.getInstance().writeNotifyMsgData(buildNotifyData(uid, sbn));
	}

	private Map<String, ENCSNotification> notifyMap = new HashMap<String, ENCSNotification>();

	private byte[] buildNotifyData(int uid, ENCSNotification notify) {
		// Layout: byte 0 is 0, byte 1 is the event flag 2, byte 2 is the category, byte 3 is fixed
		// at 1, and bytes 4 to 7 hold the id written by ByteUtil.putIntReverse;
		// buildTestAttrRequestData reads the id back from offset 4.
		byte[] data = new byte[8];
		int index = 0;
		data[index] = 0;
		index++;
		data[index] = 2; // EventFlag
		index++;
		data[index] = notify.getCategoryId();
		index++;
		data[index] = 1;
		index++;
		ByteUtil.putIntReverse(data, uid, index);
		return data;
	}
	
	public byte[] buildTestAttrRequestData(byte[] notifyData) {
		// 21 bytes = 4-byte id + 2-byte length + five entries of 3 bytes, each naming attribute 0
		// to 4 with a maximum length of 33, which is the shape buildNotifyAttrData parses.
		byte[] allData = new byte[21];
		int index = 0;
		int uid = ByteUtil.getIntReverse(notifyData, 4);
		ByteUtil.putIntReverse(allData, uid, index);

		index += 4;
		ByteUtil.putShortReverse(allData, (short) 21, index);
		index += 2;

		for (int i = 0; i < 5; i++) {
			allData[index] = BleUtils.int2Byte(i);
			index++;
			ByteUtil.putShortReverse(allData, (short) 33, index);
			index += 2;
		}
		
		return allData;
	}
	
	public byte[] buildNotifyAttrData(byte[] data) {
		LogPrinter.i("buildNotifyAttrData  data:" + BleUtils.byteArrayToHexString(data));
		int index = 0;
		// Input layout: a 4-byte id, a 2-byte length, then entries of one attribute byte and a
		// 2-byte maximum length.
		int uid = ByteUtil.getIntReverse(data, index);
		LogPrinter.i("uid :" + uid);
		ENCSNotification notify = notifyMap.get(uid + "");
		// An id that is not in notifyMap is answered with a placeholder QQ notification rather
		// than no reply.
		if(notify == null) {
			notify = new ENCSNotification();
			notify.setTitle("QQ");
			notify.setText("new message");
			notify.setCategoryId(BleUtils.int2Byte(AttrLoader.getInstance().getCategoryID("com.tencent.mobileqq")));
			notify.setPackageName("com.tencent.mobileqq");
			notify.setPostTime(System.currentTimeMillis());
		}
		index += 4;
		short len = ByteUtil.getShortReverse(data, index);
		index += 2;
		List<AttrHolder> attrList = new ArrayList<AttrHolder>();
		// len bounds the absolute index, so it counts the 6-byte header too; with the test
		// request, len 21 reads entries at offsets 6, 9, 12, 15 and 18 and then stops at 21.
		while(index < len) {
			AttrHolder holder = null;
			byte attr = data[index];
			index++;
			// At least two bytes must remain before len to hold the maximum length; otherwise
			// parsing stops.
			if(index < len - 1) {
				short attrMaxLen = ByteUtil.getShortReverse(data, index);
				index += 2;
				// Attribute 0 with a maximum length of 0 ends the list.
				if(attr == 0 && attrMaxLen == 0) {
					break;
				}
				holder = parseAttr(notify, attr, attrMaxLen);
				if(holder != null) {
					attrList.add(holder);
				}
			} else {
				break;
			}
		}
		
		
		byte[] uidByte = new byte[4];
		byte[] allLenByte = new byte[2];
		ByteUtil.putIntReverse(uidByte, uid, 0);
		// Reply length is 6 header bytes plus, per attribute, 1 attribute byte, 2 length bytes and
		// the data; a 5-byte title alone gives 6 + 1 + 2 + 5 = 14.
		int allLen = uidByte.length + allLenByte.length;
		
		
		for(int i = 0; i < attrList.size(); i++) {
			AttrHolder holder = attrList.get(i);
			allLen ++;
			allLen += 2;
			allLen += holder.data.length;
		}
		
		ByteUtil.putShortReverse(allLenByte, (short)allLen, 0);
		// The body leaves out the 6-byte header, which is copied in front of it below.
		byte[] body = new byte[allLen - 6];
		int bodyIndex = 0;
		for(int i = 0; i < attrList.size(); i++) {
			AttrHolder holder = attrList.get(i);
			int dataLen = holder.data.length;
			body[bodyIndex] = holder.attr;
			bodyIndex ++;
			
			// The length written is that of the actual data, not the requested maximum.
			ByteUtil.putShortReverse(body, (short) dataLen, bodyIndex);
			bodyIndex++;
			bodyIndex++;
			
			if(dataLen > 0) {
				System.arraycopy(holder.data, 0, body, bodyIndex, dataLen);
				bodyIndex += dataLen;
			}
		}
		
		byte[] result = new byte[allLen];
		System.arraycopy(uidByte, 0, result, 0, uidByte.length);
		System.arraycopy(allLenByte, 0, result, uidByte.length, allLenByte.length);
		System.arraycopy(body, 0, result, uidByte.length + allLenByte.length, body.length);

		return result;
	
	}
	private class AttrHolder {
		byte attr;
		short attrMaxLen;
		byte[] data;
		
		boolean isValid() {
			return data != null;
		}
	}
	
	private AttrHolder parseAttr(ENCSNotification notify ,byte attr, short attrMaxLen) {
		AttrHolder holder = new AttrHolder();
		holder.attr = attr;
		holder.attrMaxLen = attrMaxLen;
		LogPrinter.i("ENCSNotification :" + notify);
		LogPrinter.i("parseAttr >>> attr :" + attr +",maxLen :" + attrMaxLen);
		switch (attr) {
		case 0: // 標題
			String title = notify.getTitle();
			holder.data = title.getBytes();
			if (holder.data.length > attrMaxLen) {
				// When the encoded bytes exceed the maximum, the title is cut to maximum/3
				// characters, so at three bytes per character it fits: a maximum of 33 keeps at
				// most 11 characters.
				holder.data = title.subSequence(0, attrMaxLen / 3).toString().getBytes();
			}
            break;
		case 1: // 電話號碼
			String phoneNo = notify.getPhoneNo();
			// The phone number is sent uncut, whatever the maximum.
			holder.data = phoneNo.getBytes();
			break;
		case 2: // 內容
			String msg = notify.getText();
			holder.data = msg.getBytes();
			if(holder.data.length > attrMaxLen) {
				holder.data = msg.subSequence(0, attrMaxLen / 3).toString().getBytes();
			}
			break;
		case 3: // 內容長度
			String messageSize = "";
			String text = notify.getText();
			// Counts the UTF-16 characters of the full text, before attribute 2 cuts anything.
			messageSize = Integer.toString(text.length());
			holder.data = messageSize.getBytes();
			break;
		case 4: // 日期
			// Uses the time of the reply, not the notification's post time, formatted as eight
			// digits, a literal T, then six digits.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
			String date = sDateFormat.format(new Date());
			holder.data = date.getBytes();
			break;
		}
		
		// An attribute number outside 0 to 4 leaves data null, so the holder is dropped from the
		// reply.
		if(!holder.isValid()) {
			holder = null;
		}
		
		return holder;
	}
	
	private class MsgBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogPrinter.i("ENCS mReceiver action >>>>>>>>>>>" + intent.getAction());
			// A DaFit watch gets title, text and package directly, with an empty phone number; any
			// other device goes through the id-based path.
			if(ACTION_ENCS_NOTIFY.equals(intent.getAction())) {
				BluetoothDeviceSearchResult result = BLEManager.getInstance().getBluetoothDeviceSearchResult();
				LogPrinter.i("ENCS mReceiver ACTION_ENCS_NOTIFY >>>>>>>>>>> result = " + result );
				if(result != null && WatchUtils.isDaFit(result)){
					ENCSNotification sbn = (ENCSNotification) intent.getParcelableExtra(KEY_ENCS_NOTIFY);
					String titleName = sbn.getTitle();
					String info = sbn.getText();
					String packageName = sbn.getPackageName();
					LogPrinter.i("ble_dafit","EncsManager result :" + result 
                            + ",titleName = " + titleName + ",info = " + info 
                            + ",phone = null,packageName = " + packageName);
					sendToDaFitDevice(titleName, info, "", packageName);
				} else {
					writeNotification(intent);
				}
			} else if ("android.intent.action.PHONE_STATE".equals(intent.getAction())){
				
				writeCallNotification(context, intent);
			} else if(ENCSManager.SMS_ACTION.equals(intent.getAction())) {
				writeSMSNotifcation(context, intent);
			}
		}
	}
	
	private void destoryService() {
		// Only an initialised manager unregisters, so a second destroy does not call
		// unregisterReceiver on a receiver that is no longer registered.
		if(init) {
			if (mPostHandler != null) {
				mPostHandler.removeMessages(0);
			}
			init = false;
			BLEManager.getApplication().unregisterReceiver(mReceiver);
		}
	}
	
	
	//禁用後再啟用ComponentName，強制重新綁定通知服務
	private void toggleNotificationListenerService() {
	    PackageManager pm = BLEManager.getApplication().getPackageManager();

	    // DONT_KILL_APP keeps the app process running while the component is switched off and on
	    // again.
	    pm.setComponentEnabledSetting(new ComponentName(BLEManager.getApplication(), NotificationService.class), 
	          PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

	    pm.setComponentEnabledSetting(new ComponentName(BLEManager.getApplication(), NotificationService.class), 
	          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

}

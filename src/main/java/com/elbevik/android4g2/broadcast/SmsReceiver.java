/*
 * Listens for incoming SMS broadcasts, rebuilds each message from the raw PDUs in the intent
 * extras, and searches messages that contain this app's SMS name for a four-digit code after a
 * format marker. A code is delivered only if a listener was set through setOnSmsReceiverListener.
 * Parse failures are printed and otherwise ignored.
 */
package com.elbevik.android4g2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.util.ResourceUtil;

public class SmsReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {

		if(!SmsReceiver.SMS_RECEIVED_ACTION.equals(intent.getAction())){
			return;
		}
		
		LogPrinter.e("new msg");
		Bundle bundle = null;
		SmsMessage[] msg = null;
		try {

			if ((bundle = intent.getExtras()) != null) {
				
				Object[] myOBJpdus = (Object[]) bundle.get("pdus");
				// With no pdus array in the extras this throws, and the catch below swallows it,
				// so nothing is parsed.
				int smsNumber = myOBJpdus.length;
				
				msg = new SmsMessage[smsNumber];
				for (int i = 0; i < smsNumber; i++) {
					msg[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
				}
				
				for (SmsMessage curMsg : msg) {
					parseMsg(context, curMsg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseMsg(Context context, SmsMessage curMsg){
		try {
			String content = curMsg.getDisplayMessageBody();
			String appName = ResourceUtil.getString(context, R.string.app_name_sms);
			// The app name only gates the message; its position is not used afterwards.
			int index = content.indexOf(appName);
			
			if(index==-1)return;
			
			String format = ResourceUtil.getString(context, R.string.format_validcode);
			index = content.indexOf(format);
			if (index != -1) {
				 // Takes the four characters right after the marker. With the marker at index 10
				 // and length 5, characters 15 to 18 are taken. With fewer than four characters
				 // left, substring throws and the message is skipped.
				 String validCode = content.substring(index+format.length(), (index+format.length())+4);
				 if(mOnSmsReceiverListener!=null && !TextUtils.isEmpty(validCode) && validCode.matches("\\d{4}")){
					 mOnSmsReceiverListener.onSms(validCode);
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnSmsReceiverListener{
		public void onSms(String validCode);
	}
	
	/**
	 * Stays null until the setter is called; while null, codes are parsed but dropped.
	 */
	private OnSmsReceiverListener mOnSmsReceiverListener;
	
	public void setOnSmsReceiverListener(OnSmsReceiverListener onSmsReceiverListener) {
		this.mOnSmsReceiverListener = onSmsReceiverListener;
	}
}

/*
 * Watches call-state broadcasts and, while the phone rings, sends a phone-info request to the
 * watch through the BLE request proxy, re-posting itself on a shared Handler. Idle or off-hook
 * state calls removeSend, which zeroes the counter and clears queued handler messages. The counter
 * and handler are static, so retry state is shared across receiver instances, since each broadcast
 * may be handled by a new one.
 */
package com.elbevik.android4g2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;

public class PhoneStateReceiver extends BroadcastReceiver 
{
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	private static Handler mHandler = new Handler();
	private static int sendCount = 0;
	@Override
	public void onReceive(final Context context, Intent intent) 
	{
		System.err.println("call in......");
		// SMS broadcasts that reach this receiver are only logged and not handled further.
		if(PhoneStateReceiver.SMS_RECEIVED_ACTION.equals(intent.getAction())){
            LogPrinter.e("new msg");
            return;
        }
		
		if(!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()))
			return; 
		
		// The switch uses the state reported by TelephonyManager at handling time, not a state
		// extra from the intent.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getCallState()) 
		{ 
			case TelephonyManager.CALL_STATE_IDLE: 
			System.err.println("\ue6afDLE");
			removeSend();
			break; 
			case TelephonyManager.CALL_STATE_RINGING: 
			System.err.println("\ue6b8INGING");
			sendRequest(context);
			break; 
			case TelephonyManager.CALL_STATE_OFFHOOK: 
			System.err.println("  FFHOOK");
			removeSend();
			break; 
			default: 
			break; 
		}
	}
	
	// Sends the phone info to the watch up to three times, two seconds apart.
	private void sendRequest(final Context context){
		BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
		BluetoothLERequestProxy.newPhoneInfo(
				new OnBleRequestCallback<Boolean>() {
					@Override
					public void onCallback(int requestCmd, Boolean result) {
					}
		});
		// Example: the first call leaves sendCount at 1 and posts a retry in 2000 ms, and the
		// second leaves it at 2 and posts again. The third reaches 3 and resets, so three requests
		// go out about 0, 2 and 4 seconds after ringing starts.
		sendCount++;
		if(sendCount>=3){
			removeSend();
		}
		else{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendRequest(context);
				}
			}, 2*1000);
		}
	}
	
	private void removeSend(){
		sendCount = 0;
		mHandler.removeMessages(0);
	}
}

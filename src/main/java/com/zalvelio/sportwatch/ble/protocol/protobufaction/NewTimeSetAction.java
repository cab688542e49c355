/*
 * Sets the watch clock from the phone's current time. It also sends the 12/24-hour choice, an
 * English flag worked out from the default locale, and a time zone value from BleUtils. The time
 * is taken when the payload is built, not when the action is created. getResult logs the reply and
 * is true only when it reports isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.DeviceTime;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewTimeSetAction extends BaseE2Action<Boolean>{
	
	private DeviceTime.SetDeviceTimePull   result; 
	private boolean is24Hour = false;
	
	private NewTimeSetAction(){}
	
	public static NewTimeSetAction newInstance(boolean is24Hour){
		NewTimeSetAction newAction = new NewTimeSetAction();
		newAction.is24Hour = is24Hour;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = DeviceTime.SetDeviceTimePull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 16;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// The pattern gives twelve digits, two each for year, month, day, hour, minute and second,
		// in the JVM's default zone. A clock at 14:05:09 ends the string with 140509.
		SimpleDateFormat form = new SimpleDateFormat("yyMMddHHmmss",Locale.US);
		String time = form.format(new Date());
		
		DeviceTime.SetDeviceTimePush push = DeviceTime.SetDeviceTimePush.newBuilder()
				.setIs24Hour(is24Hour)
				.setIsEnglish(!Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()))
				.setTime(time)
				.setTimeZone(BleUtils.getTimeZoneInt()).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		LogPrinter.i("result :"+result);
		return result!=null&&result.getIsSuc();
	}
}

/*
 * Configures the sedentary reminder. The caller supplies an on/off switch and start and end time
 * strings, and the remaining fields are fixed. The reply is parsed and logged, and getResult is
 * true only when it reports isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Settings;
import com.zalvelio.sportwatch.com.LogPrinter;

public class NewLongSeatNotifySetAction extends BaseE2Action<Boolean>{
	
	private boolean isOpen;
	private String startTime;
	private String endTime;
	private Settings.SedentaryReminderPull   result; 
	
	private NewLongSeatNotifySetAction(){}
	
	public static NewLongSeatNotifySetAction newInstance(boolean isOpen, String startTime,String endTime){
		NewLongSeatNotifySetAction newAction = new NewLongSeatNotifySetAction();
		newAction.startTime = startTime;
		newAction.endTime = endTime;
		newAction.isOpen = isOpen;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception{
		result = Settings.SedentaryReminderPull.parseFrom(data);
		LogPrinter.i("NewLongSeatNotifySetAction >>>" + result);
	}

	@Override
	public int onProtoBufMsgType() {
		return 19;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Only enable and the two time strings come from the caller. Interval 1, min steps 20 and
		// max steps 200 are the same in every push.
		Settings.SedentaryReminderPush push = Settings.SedentaryReminderPush.newBuilder().setEnable(isOpen).setStartTime(startTime).setEndTime(endTime)
				.setInterval(1).setMinSteps(20).setMaxSteps(200).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

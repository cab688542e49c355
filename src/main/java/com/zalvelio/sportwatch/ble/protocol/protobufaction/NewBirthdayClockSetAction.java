/*
 * Pushes the birthday reminder's enable switch and time string to the watch. getResult is true
 * only when a parsed BirthdayReminderPull reports isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Settings;

public class NewBirthdayClockSetAction extends BaseE2Action<Boolean>{
	
	private boolean isOpen;
	private String time;
	private Settings.BirthdayReminderPull   result; 
	
	private NewBirthdayClockSetAction(){}
	
	public static NewBirthdayClockSetAction newInstance(boolean isOpen, String time){
		NewBirthdayClockSetAction newAction = new NewBirthdayClockSetAction();
		newAction.isOpen = isOpen;
		newAction.time = time;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = Settings.BirthdayReminderPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 24;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// The time string goes through unchanged as the birthday field. A null time makes the
		// generated setter throw NullPointerException.
		Settings.BirthdayReminderPush push = Settings.BirthdayReminderPush.newBuilder().setBirthday(time).setEnable(isOpen).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

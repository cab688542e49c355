/*
 * Sets the sport heart-rate warning on the watch. The warning has an enable switch and low and
 * high limits, and is sent as a LowHighReminderPush. getResult is true only after a parsed
 * LowHighReminderPull reports isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Settings;

public class NewSportHRWarningSetAction extends BaseE2Action<Boolean>{
	
	private boolean isOpen;
	private int highHeartRate;
	private int lowHeartRate;
	private Settings.LowHighReminderPull   result; 
	
	private NewSportHRWarningSetAction(){}
	
	/**
	 * The arguments come low first, then high. They are stored as given, with no check of their
	 * order or range.
	 */
	public static NewSportHRWarningSetAction newInstance(boolean isOpen,int lowHeartRate,int highHeartRate){
		NewSportHRWarningSetAction newAction = new NewSportHRWarningSetAction();
		newAction.isOpen = isOpen;
		newAction.lowHeartRate = lowHeartRate;
		newAction.highHeartRate = highHeartRate;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = Settings.LowHighReminderPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 32;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// The type is always LHT.lHR, so this action writes only that kind of reminder.
		Settings.LowHighReminderPush push = Settings.LowHighReminderPush.newBuilder().setEnable(isOpen).setType(Settings.LHT.lHR)
				.setLow(lowHeartRate).setHigh(highHeartRate).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

/*
 * Sends a whole list of alarms to the watch as one AlarmPush and reads an AlarmPull back. Each
 * AlarmEntity becomes an AlarmInfo: time, enable and repeat type are copied as they are, and the
 * integer type and remind codes are turned into protobuf enums. getResult is true only after a
 * parsed reply reports isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Settings;
import com.zalvelio.sportwatch.entity.AlarmEntity;

import java.util.ArrayList;
import java.util.List;

public class NewClockSetAction extends BaseE2Action<Boolean>{
	
	/**
	 * newInstance fills this with addAll, which makes a shallow copy. Later adds or removes on the
	 * caller's list don't reach it, but the AlarmEntity objects themselves are shared.
	 */
	private List<AlarmEntity> alarmEntityList = new ArrayList<AlarmEntity>();
	private Settings.AlarmPull   result; 
	
	private NewClockSetAction(){}
	
	public static NewClockSetAction newInstance(List<AlarmEntity> alarmEntityList){
		NewClockSetAction newAction = new NewClockSetAction();
		newAction.alarmEntityList.addAll(alarmEntityList);
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = Settings.AlarmPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 23;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		Settings.AlarmPush.Builder push = Settings.AlarmPush.newBuilder();
		for(int i=0;i<alarmEntityList.size();i++){
			AlarmEntity alarmEntity = alarmEntityList.get(i);
			Settings.AlarmInfo.Builder builder = Settings.AlarmInfo.newBuilder().setTime(alarmEntity.getTime()).setEnable(alarmEntity.isEnable()).setRepeatType(alarmEntity.getRepeatType());
			// Type 0 maps to WakeUp and 1 maps to SportPlan. Any other value leaves the type
			// unset, so that alarm carries the field's protobuf default.
			switch (alarmEntity.getType()) {
			case 1:
				builder.setType(Settings.AT.SportPlan);
				break;
			case 0:
				builder.setType(Settings.AT.WakeUp);
				break;
			default:
				break;
			}
			
			// Remind codes 0, 1 and 2 map to Sound, Vibrate and Both. Other codes leave the field
			// unset.
			switch (alarmEntity.getRemindType()) {
			case 0:
				builder.setRemindType(Settings.ART.Sound);
				break;
			case 1:
				builder.setRemindType(Settings.ART.Vibrate);
				break;
			case 2:
				builder.setRemindType(Settings.ART.Both);
				break;
			default:
				break;
			}
			
			push.addList(builder);
		}
		// An empty list still builds a valid push that holds no alarms.
		return push.build().toByteArray();
	}

	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

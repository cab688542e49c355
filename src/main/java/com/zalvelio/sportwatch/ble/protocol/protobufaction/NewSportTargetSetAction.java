/*
 * Sends a daily sport target to the watch and reports whether the parsed SportTargetPull says
 * isSuc. The target holds a step count and a metres value.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Settings;

public class NewSportTargetSetAction extends BaseE2Action<Boolean>{
	
	private int targetDistance;
	private int targetStep;
	private Settings.SportTargetPull   result; 
	
	private NewSportTargetSetAction(){}
	
	/**
	 * The parameter order is distance first, then steps, which is the reverse of the order the
	 * builder sets them in.
	 */
	public static NewSportTargetSetAction newInstance(int targetDistance, int targetStep){
		NewSportTargetSetAction newAction = new NewSportTargetSetAction();
		newAction.targetDistance = targetDistance;
		newAction.targetStep = targetStep;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = Settings.SportTargetPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 25;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// targetDistance goes into the metres target. Steps and metres are sent together, so each
		// call replaces both.
		Settings.SportTargetPush push = Settings.SportTargetPush.newBuilder().setStepsTarget(targetStep)
				.setMetresTarget(targetDistance).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		// This is false before any reply is parsed, because result is still null.
		return result!=null&&result.getIsSuc();
	}
}

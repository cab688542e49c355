/*
 * Requests one page of the step day list, given by a start index and a length. The parsed
 * StepDayListPull reply is returned unchanged as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.StepDay.StepDayListPull;
import com.zalvelio.protocbuf.entity.StepDay.StepDayListPush;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetStepFileList extends BaseE2Action<StepDayListPull>{

	private StepDayListPull result;
	/**
	 * Sent exactly as passed to newInstance, with no range check made here.
	 */
	private int length;
	private int index;
	
	private NewGetStepFileList(){
	}

	public static NewGetStepFileList newInstance(int index, int length){
		NewGetStepFileList action = new NewGetStepFileList();
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = StepDayListPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Only index and length are set, so every other request field stays at its protobuf
		// default.
		StepDayListPush push = StepDayListPush.newBuilder().setIndex(index)
				.setLength(length)
				.build();
		
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 2;
	}


	@Override
	protected StepDayListPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

/*
 * Requests one page of step detail for a single day. The full StepDayInfo is embedded in the push
 * together with the start index and length. The parsed StepDayDetailPull reply is returned
 * unchanged as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.StepDay.StepDayDetailPull;
import com.zalvelio.protocbuf.entity.StepDay.StepDayDetailPush;
import com.zalvelio.protocbuf.entity.StepDay.StepDayInfo;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetStepDetailAction extends BaseE2Action<StepDayDetailPull>{

	private StepDayDetailPull result;
	private StepDayInfo dayInfo;
	/**
	 * newInstance, the only factory, always replaces this default of 180 with the caller's length.
	 */
	private int length = 180;
	private int index;
	
	private NewGetStepDetailAction(){
	}
	
	public static NewGetStepDetailAction newInstance(StepDayInfo dayInfo, int index, int length){
		NewGetStepDetailAction action = new NewGetStepDetailAction();
		action.dayInfo = dayInfo;
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = StepDayDetailPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// setInfo embeds the entire dayInfo message; protobuf-java builders throw
		// NullPointerException if it is null.
		StepDayDetailPush push = StepDayDetailPush.newBuilder().setIndex(index)
				.setLength(length)
				.setInfo(dayInfo)
				.build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 3;
	}

	@Override
	protected StepDayDetailPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

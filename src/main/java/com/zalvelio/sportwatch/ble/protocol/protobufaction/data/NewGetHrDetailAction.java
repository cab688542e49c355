/*
 * Requests one page of heart-rate detail for a single day. The whole HRDayInfo is embedded in the
 * push next to the start index and length. The parsed HRDayDetailPull reply becomes the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.HrDay.HRDayDetailPull;
import com.zalvelio.protocbuf.entity.HrDay.HRDayDetailPush;
import com.zalvelio.protocbuf.entity.HrDay.HRDayInfo;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetHrDetailAction extends BaseE2Action<HRDayDetailPull>{

	private HRDayDetailPull result;
	private HRDayInfo dayInfo;
	/**
	 * newInstance is the only way to create an instance, and it always overwrites this default of
	 * 180 with the caller's length.
	 */
	private int length = 180;
	private int index;
	
	private NewGetHrDetailAction(){
	}
	
	public static NewGetHrDetailAction newInstance(HRDayInfo dayInfo, int index, int length){
		NewGetHrDetailAction action = new NewGetHrDetailAction();
		action.dayInfo = dayInfo;
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = HRDayDetailPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// setInfo embeds the whole dayInfo message, not just selected fields; protobuf-java
		// builders reject a null message here with NullPointerException.
		HRDayDetailPush push = HRDayDetailPush.newBuilder().setIndex(index)
				.setLength(length)
				.setInfo(dayInfo)
				.build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 9;
	}

	@Override
	protected HRDayDetailPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

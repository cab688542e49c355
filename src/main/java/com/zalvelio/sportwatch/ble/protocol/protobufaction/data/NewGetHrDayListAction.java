/*
 * Requests one page of the heart-rate day list, given by a start index and a length. The parsed
 * HRDayListPull reply is returned unchanged as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.HrDay.HRDayListPull;
import com.zalvelio.protocbuf.entity.HrDay.HRDayListPush;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetHrDayListAction extends BaseE2Action<HRDayListPull>{

	private HRDayListPull result;
	/**
	 * Sent exactly as passed to newInstance, without any bounds check in this class.
	 */
	private int length;
	private int index;
	
	private NewGetHrDayListAction(){
	}
	
	public static NewGetHrDayListAction newInstance(int index, int length){
		NewGetHrDayListAction action = new NewGetHrDayListAction();
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = HRDayListPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Only index and length are set; all other request fields stay at protobuf defaults.
		HRDayListPush push = HRDayListPush.newBuilder().setIndex(index)
				.setLength(length)
				.build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 8;
	}

	@Override
	protected HRDayListPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

/*
 * Requests one page of the interval timer list from the device, given by a start index and a
 * length. The parsed IntervalTimerListPull reply is returned unchanged as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass.IntervalTimerListPull;
import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass.IntervalTimerListPush;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetIntervalTimeListAction extends BaseE2Action<IntervalTimerListPull> {

	private IntervalTimerListPull result;
	/**
	 * Both values come straight from newInstance and are sent without validation.
	 */
	private int length;
	private int index;

	private NewGetIntervalTimeListAction() {
	}

	public static NewGetIntervalTimeListAction newInstance(int index, int length) {
		NewGetIntervalTimeListAction action = new NewGetIntervalTimeListAction();
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = IntervalTimerListPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Only index and length are set; every other field keeps its protobuf default.
		IntervalTimerListPush push = IntervalTimerListPush.newBuilder().setIndex(index).setLength(length).build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 50;
	}

	@Override
	protected IntervalTimerListPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

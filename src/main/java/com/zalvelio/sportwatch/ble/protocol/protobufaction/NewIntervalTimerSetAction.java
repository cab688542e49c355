/*
 * Sends an interval-timer setup of loop count, segment count and per-segment times as a
 * SetIntervalTimerPush. getResult logs the parsed reply and is true only when that reply reports
 * isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.IntervalTimerOuterClass;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.List;

public class NewIntervalTimerSetAction extends BaseE2Action<Boolean>{
	
	private int loops = 1;
	private int segment = 1;
	private List<Integer> segmentTime;
	private IntervalTimerOuterClass.SetIntervalTimerPull   result; 
	
	private NewIntervalTimerSetAction(){}
	
	public static NewIntervalTimerSetAction newInstance(int loops,int segment,List<Integer> segmentTime){
		NewIntervalTimerSetAction newAction = new NewIntervalTimerSetAction();
		newAction.loops = loops;
		newAction.segment = segment;
		// The list is kept by reference and read only when the payload is built. A null list makes
		// addAllSegmentTime throw NullPointerException.
		newAction.segmentTime = segmentTime;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = IntervalTimerOuterClass.SetIntervalTimerPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 49;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		IntervalTimerOuterClass.SetIntervalTimerPush push = IntervalTimerOuterClass.SetIntervalTimerPush.newBuilder()
				.setLoops(loops).setSegments(segment).addAllSegmentTime(segmentTime).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		// Logs the reply, or null, every time the result is read.
		LogPrinter.i("result :" + result);
		return result!=null&&result.getIsSuc();
	}
}

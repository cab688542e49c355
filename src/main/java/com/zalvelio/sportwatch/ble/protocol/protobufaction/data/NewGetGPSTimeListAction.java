/*
 * Requests one page of the GPS time list, given by a start index and a length. The parsed
 * GPSTimeListPull reply is returned unchanged as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeListPull;
import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeListPush;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetGPSTimeListAction extends BaseE2Action<GPSTimeListPull>{

	private GPSTimeListPull result;
	/**
	 * Both values are sent exactly as given to newInstance; no range check is made here.
	 */
	private int length;
	private int index;
	
	private NewGetGPSTimeListAction(){
	}
	
	public static NewGetGPSTimeListAction newInstance(int index, int length){
		NewGetGPSTimeListAction action = new NewGetGPSTimeListAction();
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = GPSTimeListPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Only index and length are sent, so every other request field keeps its protobuf default.
		GPSTimeListPush push = GPSTimeListPush.newBuilder().setIndex(index)
				.setLength(length)
				.build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 4;
	}

	@Override
	protected GPSTimeListPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

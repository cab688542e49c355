/*
 * Requests one page of GPSTimeLapListPull data for a single GPSTimeInfo entry. The push carries
 * the start index and length along with the time and time zone taken from dayInfo. The parsed
 * reply is returned unchanged as the result.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeInfo;
import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeLapListPull;
import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeLapListPush;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetGPSTimeLapAction extends BaseE2Action<GPSTimeLapListPull>{

	private GPSTimeLapListPull result;
	private GPSTimeInfo dayInfo;
	/**
	 * newInstance is the only way to create an instance, and it always replaces this default of
	 * 180 with the caller's length.
	 */
	private int length = 180;
	private int index;
	
	private NewGetGPSTimeLapAction(){
	}
	
	public static NewGetGPSTimeLapAction newInstance(GPSTimeInfo dayInfo, int index, int length){
		NewGetGPSTimeLapAction action = new NewGetGPSTimeLapAction();
		action.dayInfo = dayInfo;
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = GPSTimeLapListPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// dayInfo is dereferenced here, so it must be non-null when the request is built.
		GPSTimeLapListPush push = GPSTimeLapListPush.newBuilder().setIndex(index)
				.setLength(length)
				.setTime(dayInfo.getTime())
				.setTimeZone(dayInfo.getTimeZone())
				.build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 6;
	}

	@Override
	protected GPSTimeLapListPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

/*
 * Requests one page of GPSTimeDetailPull data for a single GPSTimeInfo entry. The push carries the
 * page's start index and length, plus the time and time zone copied from dayInfo. The parsed reply
 * is returned unchanged by getResult.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction.data;

import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeDetailPull;
import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeDetailPush;
import com.zalvelio.protocbuf.entity.GpsTime.GPSTimeInfo;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.BaseE2Action;

public class NewGetGPSTimeDetailAction extends BaseE2Action<GPSTimeDetailPull>{

	private GPSTimeDetailPull result;
	private GPSTimeInfo dayInfo;
	/**
	 * The private constructor leaves newInstance as the only way in, and newInstance always
	 * overwrites this default of 5 with the caller's length.
	 */
	private int length = 5;
	private int index;
	
	private NewGetGPSTimeDetailAction(){
	}
	
	public static NewGetGPSTimeDetailAction newInstance(GPSTimeInfo dayInfo, int index, int length){
		NewGetGPSTimeDetailAction action = new NewGetGPSTimeDetailAction();
		action.dayInfo = dayInfo;
		action.index = index;
		action.length = length;
		return action;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = GPSTimeDetailPull.parseFrom(data);
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// dayInfo is dereferenced here, so a null dayInfo throws NullPointerException while the
		// request is being built.
		GPSTimeDetailPush push = GPSTimeDetailPush.newBuilder().setIndex(index)
				.setLength(length)
				.setTime(dayInfo.getTime())
				.setTimeZone(dayInfo.getTimeZone())
				.build();
		return push.toByteArray();
	}

	@Override
	public int onProtoBufMsgType() {
		return 5;
	}

	@Override
	protected GPSTimeDetailPull getResult() {
		// Null until onParserResultData has parsed a reply.
		return result;
	}
}

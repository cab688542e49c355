/*
 * Sends one chunk of AGPS data to the watch and reports whether the watch accepted it. The factory
 * stores the chunk bytes with its index, length, update time, cache day and whole-file CRC.
 * onProtoBufMsgData packs these into a SetAGPSPush, and onParserResultData decodes the reply as a
 * SetAGPSPull. getResult is true only after a reply has been parsed and its isSuc flag is set.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Agps;
import com.google.protobuf.ByteString;

public class NewAGPSPushAction extends BaseE2Action<Boolean>{
	
	/**
	 * The array is held by reference and ByteString.copyFrom copies it only when the payload is
	 * built, so edits made to it before then are sent.
	 */
	private byte[] data;
	private Agps.SetAGPSPull   result; 
	private int length;
	private int time;
	private int index;
	private int cacheDay;
	private int fullFileCrc;
	
	private NewAGPSPushAction(){}
	
	public static NewAGPSPushAction newInstance(int index,int length,int time,byte[] data,int cacheDay,int fullFileCrc){
		NewAGPSPushAction newAction = new NewAGPSPushAction();
		newAction.index = index;
		newAction.length = length;
		newAction.time = time;
		newAction.data = data;
		newAction.cacheDay = cacheDay;
		newAction.fullFileCrc = fullFileCrc;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		// Until this runs, result stays null and getResult reports false.
		result = Agps.SetAGPSPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 20;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		Agps.SetAGPSPush push = Agps.SetAGPSPush.newBuilder().setIndex(index)
				.setLength(length).setCacheDay(cacheDay).setFullFileCrc(fullFileCrc)
				.setAgpsUpdateTime(time).setBuffer(ByteString.copyFrom(data))
				.build();
		
		return push.toByteArray();
	}
	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

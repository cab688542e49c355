/*
 * Sends a DeviceInfoPush with message type 1, optionally carrying a freshly drawn four-digit
 * pairing code. The code is kept in a field so that getResult can hand it back once the watch's
 * DeviceInfoPull reply has been parsed. getResult returns null until then. newInstanceForSync
 * never draws a code.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.DeviceInfo;

import java.security.SecureRandom;

public class NewGetTypeInfoCodeAction extends BaseE2Action<String>{
	
	private DeviceInfo.DeviceInfoPull result;
	private String allNum = "0123456789";
	/**
	 * This keeps its initial value unless sendPairCode is true. Because getResult returns it, the
	 * caller gets exactly the code that was sent.
	 */
	private String code = "";
	private boolean sendPairCode = true;
	private boolean openFast = false;
	
	private NewGetTypeInfoCodeAction(){}
	
	/**
	 * 
	 * @param sendPairCode 发送配对码，否则仅同步时间
	 */
	public static NewGetTypeInfoCodeAction newInstance(boolean sendPairCode){
		NewGetTypeInfoCodeAction newAction = new NewGetTypeInfoCodeAction();
		newAction.sendPairCode = sendPairCode;
		return newAction;
	}

	public static NewGetTypeInfoCodeAction newInstanceForSync(boolean openFast){
		NewGetTypeInfoCodeAction newAction = new NewGetTypeInfoCodeAction();
		newAction.sendPairCode = false;
		newAction.openFast = openFast;
		return newAction;
	}
	
	
	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result  = DeviceInfo.DeviceInfoPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 1;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		DeviceInfo.DeviceInfoPush.Builder builder = DeviceInfo.DeviceInfoPush.newBuilder().setOnlyReturnType(false);
		if(sendPairCode){
			// four random digits as pairing code
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			// Each pass picks an index from 0 to 9 into allNum, so the code is always four decimal
			// digits; for example, indices 3, 0, 7, 1 give "3071". Every build draws a new code
			// and overwrites the previous one.
			for(int i=0;i<4;i++){
				sb.append(allNum.charAt(random.nextInt(allNum.length())));
			}
			code = sb.toString();
		}
		builder.setPairCode(code);
		DeviceInfo.DeviceInfoPush push  = builder.setIsFast(openFast).build();
		return push.toByteArray();
	}
	@Override
	protected String getResult() {
		return result!=null ?code:null;
	}
}

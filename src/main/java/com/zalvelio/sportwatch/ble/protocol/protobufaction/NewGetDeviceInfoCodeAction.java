/*
 * Asks the watch for its device information using message type 1 and returns the whole parsed
 * DeviceInfoPull. The caller gets null until a reply has been parsed. Only the isFast flag comes
 * from the caller.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.DeviceInfo;

public class NewGetDeviceInfoCodeAction extends BaseE2Action<DeviceInfo.DeviceInfoPull> {
	
	private DeviceInfo.DeviceInfoPull result;
	private boolean openFast = false;
	
	private NewGetDeviceInfoCodeAction(){}
	
	public static NewGetDeviceInfoCodeAction newInstanceForSync(boolean openFast){
		NewGetDeviceInfoCodeAction newAction = new NewGetDeviceInfoCodeAction();
		newAction.openFast = openFast;
		return newAction;
	}
	
	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = DeviceInfo.DeviceInfoPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 1;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// No pairing code is made here: the pair code is always set to the same fixed literal, and
		// only isFast changes between calls.
		DeviceInfo.DeviceInfoPush.Builder builder = DeviceInfo.DeviceInfoPush.newBuilder().setOnlyReturnType(false);
		builder.setPairCode("");
		DeviceInfo.DeviceInfoPush push = builder.setIsFast(openFast).build();
		return push.toByteArray();
	}

	@Override
	protected DeviceInfo.DeviceInfoPull getResult() {
		return result;
	}
}

/*
 * Asks the watch to reset, either a plain reset or a factory reset, and reports whether the parsed
 * DeviceOpratePull says isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.DeviceOp;

public class NewResetDeviceAction extends BaseE2Action<Boolean>{
	
	private DeviceOp.DeviceOpratePull   result; 
	private boolean isFactory = false;
	
	private NewResetDeviceAction(){}
	
	public static NewResetDeviceAction newInstance(boolean isFactory){
		NewResetDeviceAction newAction = new NewResetDeviceAction();
		newAction.isFactory = isFactory;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = DeviceOp.DeviceOpratePull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 21;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// isReset is always the opposite of isFactory, so exactly one flag is true.
		// newInstance(true) sends isReset=false and isFactory=true; newInstance(false) sends the
		// reverse.
		DeviceOp.DeviceOpratePush.Builder builder = DeviceOp.DeviceOpratePush.newBuilder().setIsReset(!isFactory).setIsFactory(isFactory);
		return builder.build().toByteArray();
	}
	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

/*
 * Sends the eight notification-reminder switches to the watch as one ANCSPush and reads back an
 * ANCSPull. The flags are captured from an ANCSEntity when the action is created, not when it is
 * sent. getResult is true only when a reply was parsed and its isSuc flag is set, so it is false
 * before any reply arrives.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.Settings;

public class NewANCSAction extends BaseE2Action<Boolean>{
	
	private boolean callIsOpen = false;
	private boolean msgIsOpen = false;
	private boolean wechatIsOpen = false;
	private boolean QQIsOpen = false;
	private boolean linkedInIsOpen = false;
	private boolean lineIsOpen = false;
	private boolean whatAppIsOpen = false;
	private boolean skypeIsOpen = false;
	private Settings.ANCSPull   result; 
	
	private NewANCSAction(){}
	
	/**
	 * All eight flags are copied out of the entity at once, so later changes to ancsEntity are not
	 * sent. A null entity throws NullPointerException here.
	 */
	public static NewANCSAction newInstance(ANCSEntity ancsEntity){
		NewANCSAction newANCSAction = new NewANCSAction();
		newANCSAction.callIsOpen = ancsEntity.isCallIsOpen();
		newANCSAction.msgIsOpen = ancsEntity.isMsgIsOpen();
		newANCSAction.wechatIsOpen = ancsEntity.isWechatIsOpen();
		newANCSAction.QQIsOpen = ancsEntity.isQQIsOpen();
		newANCSAction.linkedInIsOpen = ancsEntity.isLinkedInIsOpen();
		newANCSAction.lineIsOpen = ancsEntity.isLineIsOpen();
		newANCSAction.whatAppIsOpen = ancsEntity.isWhatAppIsOpen();
		newANCSAction.skypeIsOpen = ancsEntity.isSkypeIsOpen();
		return newANCSAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = Settings.ANCSPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 18;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// Each stored flag feeds one reminder field, for example whatAppIsOpen goes to
		// setWhatsappReminder and QQIsOpen goes to setQqReminder. All eight fields are set on
		// every build, so none is left out of the message.
		Settings.ANCSPush push = Settings.ANCSPush.newBuilder()
			.setCallsReminder(callIsOpen)
			.setMessageReminder(msgIsOpen)
			.setWechatReminder(wechatIsOpen)
			.setQqReminder(QQIsOpen)
			.setLinkedinReminder(linkedInIsOpen)
			.setLineReminder(lineIsOpen)
			.setWhatsappReminder(whatAppIsOpen)
			.setSkypeReminder(skypeIsOpen)
			.build();
		return push.toByteArray();
	}
	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

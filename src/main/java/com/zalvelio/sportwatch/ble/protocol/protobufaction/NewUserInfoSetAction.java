/*
 * Sends the user's body profile to the watch as one SetUserInfoPush: age, height, sex, weight,
 * step size and two heart-rate values. getResult is true only after a parsed SetUserInfoPull
 * reports isSuc.
 */
package com.zalvelio.sportwatch.ble.protocol.protobufaction;

import com.zalvelio.protocbuf.entity.UserInfo;
import com.zalvelio.sportwatch.entity.UserInfoEntity;

public class NewUserInfoSetAction extends BaseE2Action<Boolean>{
	
	/**
	 * The entity is held by reference and read only when the payload is built, so changes made to
	 * it before sending are included.
	 */
	private UserInfoEntity userInfoEntity;
	private UserInfo.SetUserInfoPull   result; 
	
	private NewUserInfoSetAction(){}
	
	public static NewUserInfoSetAction newInstance(UserInfoEntity userInfoEntity){
		NewUserInfoSetAction newAction = new NewUserInfoSetAction();
		newAction.userInfoEntity = userInfoEntity;
		return newAction;
	}

	@Override
	public void onParserResultData(byte[] data) throws Exception {
		result = UserInfo.SetUserInfoPull.parseFrom(data);
	}

	@Override
	public int onProtoBufMsgType() {
		return 17;
	}

	@Override
	public byte[] onProtoBufMsgData() {
		// getMin_hr feeds the rest heart-rate field. Every value is read from the entity here, so
		// a null entity fails at this point rather than in newInstance.
		UserInfo.SetUserInfoPush push = UserInfo.SetUserInfoPush.newBuilder().setAge(userInfoEntity.getAge()).setHeight(userInfoEntity.getHeight())
				.setIsMale(userInfoEntity.is_male()).setWeight(userInfoEntity.getWeight()).setStepSize(userInfoEntity.getStep_size())
				.setMaxHr(userInfoEntity.getMax_hr()).setRestHr(userInfoEntity.getMin_hr()).build();
		return push.toByteArray();
	}

	@Override
	protected Boolean getResult() {
		return result!=null&&result.getIsSuc();
	}
}

package com.zalvelio.sportwatch.http;

import android.app.Activity;
import android.content.Context;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.entity.ServerPicInfo;
import com.zalvelio.sportwatch.http.entity.WeatherInfo;
import com.zalvelio.sportwatch.http.offline.ActionFactoryOffline;
import com.zalvelio.sportwatch.http.online.ActionFactoryOnLine;
import com.zalvelio.sportwatch.http.online.action.entity.DataHolder;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.zalvelio.sportwatch.http.online.action.entity.UserPhotoHolder;
import com.zalvelio.sportwatch.http.online.action.impl.GetWeatherCoder;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.entities.PicProfile;
import com.elbevik.android4g2.entities.group.GroupDetailInfo;
import com.elbevik.android4g2.entities.group.GroupInfo;
import com.elbevik.android4g2.entities.group.GroupMember;
import com.elbevik.android4g2.entities.group.GroupProfile;
import com.elbevik.android4g2.entities.group.PersonStatInfo;
import com.elbevik.android4g2.entities.msg.AllMsgEntity;
import com.elbevik.android4g2.entities.msg.AllMsgNum;
import com.elbevik.android4g2.entities.run.CommentInfo;
import com.elbevik.android4g2.entities.sync.BPMCount;
import com.elbevik.android4g2.entities.sync.CommentMsg;
import com.elbevik.android4g2.entities.sync.GpsCheckin;
import com.elbevik.android4g2.entities.sync.GpsLocus;
import com.elbevik.android4g2.entities.sync.StepCheckin;
import com.elbevik.android4g2.entities.sync.StepCount;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared request API for the online and offline modes. Apart from the login-listener helpers, the
 * ghost snapshot and getWeather, every method here is an empty default. A listener passed to a
 * method the subclass does not override is never called, so callers must not wait on it.
 */
public abstract class BaseActionFactory {
	
	/**
	 * 传true 表示使用服务器接口，否则使用离线版本
	 * @param isOnline
	 * @return
	 */
	public static BaseActionFactory getActionFactory(boolean isOnline){
		// Builds a new factory on every call, so each instance has its own listener list. A
		// listener added to one instance is not seen by another.
		return  isOnline?new ActionFactoryOnLine():new ActionFactoryOffline();
	}
	
	/**
	 * Login listeners that notifyLoginEntityListener walks in the order they were added. The
	 * default regLoginEntityListener adds nothing, so only listeners a subclass puts here are ever
	 * notified.
	 */
	protected List<OnRequestListener<LoginEntity>> list=new ArrayList<OnRequestListener<LoginEntity>>();
	
	/**
	 * Each mode supplies its own stand-by login entity.
	 */
	protected abstract LoginEntity getGhostLoginEntity();
	
	/**
	 * Logged-in state is only whether the static login entity is non-null. Nothing else, such as a
	 * session, is checked here.
	 */
	protected boolean isLogined(){
		return StaticDataArea.loginEntity!=null;
	}
	
	/**
	 * Empty default; subclasses that hold resources release them in an override.
	 */
	public void exit(){
	}
	
	/**
	 * Empty default; StaticDataArea.loginEntity is left as it is, so isLogined() does not change.
	 */
	public void logout(Context context){
		
	}
	
	public void initMain(){
		
	}
	
	public void  startUploadDataNow(){
		
	}
	
	/**
	 * Empty default, paired with initMain().
	 */
	public void destoryMain(){
		
	}
	
	/**
	 * Empty default; the listener l is never called here.
	 */
	public void versionCheck(Activity activity,boolean isTips,OnCheckingNewVersionListener l){
		
	}
	
	/**
	 * Empty default; l is neither stored nor called.
	 */
	public void addOnNewVersionNotifyListener(OnNewVersionNotifyListener l){
		
	}
	
	/**
	 * Empty default; nothing is stored, so there is nothing to remove.
	 */
	public void removeOnNewVersionNotifyListener(OnNewVersionNotifyListener l){
		
	}
	
	/**
	 * Each mode decides what counts as a usable stored account.
	 */
	public abstract boolean havaAccountValid(Context context);
	
	/**
	 * Empty by default, so the listener is not added to list unless a subclass does it.
	 */
	public void regLoginEntityListener(Context context,OnRequestListener<LoginEntity> listener){
		
	}
	
	/**
	 * Empty by default, so the listener never receives a result from this class.
	 */
	public void autoLogin(Context context,OnRequestListener<LoginEntity> listener){
		
	}
	
	public void removeLoginEntityListener(OnRequestListener<LoginEntity> l){
		// remove(Object) drops only the first equal entry. A listener added twice stays registered
		// once after one call.
		if (list.contains(l))
			list.remove(l);
	}
	
	/**
	 * Each non-null listener gets the same state, msg and entity, and null entries are skipped.
	 * The list is walked with an ArrayList iterator, so a listener must not add itself or remove
	 * itself from onResult. Doing so changes the list mid-loop and throws
	 * ConcurrentModificationException.
	 */
	protected void notifyLoginEntityListener(int state,String msg,LoginEntity t){
		for(OnRequestListener<LoginEntity> l:list)
			if (l!=null)
				l.onResult(state, msg, t);
	}
	
	public void resetPwdFirstStep(Context context,String mobileNum,OnRequestListener<String> listener){
		
	}
	
	public void resetPwdSecondStep(Context context,String vid,String verificationCode,OnRequestListener<Boolean> listener){
		
	}
	
	public void resetPwdThirdStep(Context context,String phoneNum,String pwd,String vid,String verificationCode,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 登录
	 * @param context
	 * @param id
	 * @param password
	 * @param listener
	 */
	public void login(Context context,String id,String password,OnRequestListener<LoginEntity> listener){
		
	}
	
	/**
	 * 注册
	 * @param context
	 * @param id
	 * @param nickName
	 * @param password
	 * @param listener
	 */
	public void registerUser(Context context,String id,String nickName,String password,
			boolean isEncryptPwd,OnRequestListener<LoginEntity> listener){
		
	}
	
	/**
	 * One fixed path in the internal directory, shared by storeLoginEntityGhost and
	 * getNewGhostLoginEntity. Changing it orphans snapshots already written under the old name.
	 */
	protected final String FILE_NAME=ConstantValue.DIR_INTERNAL+File.separator+"ghostLoginEntity";
	/**
	 * Does nothing when no one is logged in. The file write comes first, then the entity is handed
	 * to AppStudio, then the BLE service proxy is told. Both notifications therefore happen after
	 * the snapshot has been written.
	 */
	public void storeLoginEntityGhost(){
		if (StaticDataArea.loginEntity!=null){
			LogPrinter.i("storeLoginEntityGhost..");
			// Locks on the entity object itself, so the write does not interleave with other code
			// that synchronizes on the same instance while it is being serialized.
			synchronized (StaticDataArea.loginEntity) {
				StringUtils.saveSerializableEntity(FILE_NAME, StaticDataArea.loginEntity);
			}
			AppStudio.getInstance().setLoginEntity(StaticDataArea.loginEntity);
			BLEManagerProxy.getInstance().notifyServiceUpdateLoginEntity();
		}
	}
	
	/**
	 * Reads back the snapshot written by storeLoginEntityGhost. The cast throws ClassCastException
	 * if the file holds an object of another type.
	 */
	public LoginEntity getNewGhostLoginEntity() {
		return (LoginEntity)StringUtils.getSerializableEntity(FILE_NAME);
	}
	
	/**
	 * 找回密码.
	 * @param context
	 * @param loginId
	 * @param listener
	 */
	public void findPwd(Context context,String loginId,OnRequestListener<Boolean> listener){
		
	}

	/**
	 * 登录id是否存在.
	 * @param context
	 * @param id
	 * @param listener
	 */
	public void existLoginId(Context context,String id,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 添加新手环.
	 * @param context
	 * @param watch
	 * @param listener
	 */
	public void addNewWatch(Context context,WatchEntity watch,OnRequestListener<WatchEntity> listener){
		
	}
	
	/**
	 * 删除手环.
	 * @param context
	 * @param watch
	 * @param listener
	 */
	public void delWatch(Context context,WatchEntity watch,OnRequestListener<Void> listener){
		
	}
	
	/**
	 * 修改手环.
	 * @param context
	 * @param watch
	 * @param listener
	 */
	public void modWatch(Context context,WatchEntity watch,OnRequestListener<Void> listener){
		
	}
	
	/**
	 * 获取共享通信(包括点赞，评论).
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param shareId
	 * @param listener
	 */
	public void querySharedInfo(Context context,int page,int pageSize,int shareId,OnRequestListener<CommentInfo> listener){
		
	}
	
	/**
	 * 获取共享通信(包括点赞，评论).
	 * @param context
	 * @param shareId
	 * @param listener
	 */
	public void querySharedFromShareId(Context context,int shareId,OnRequestListener<CommentInfo> listener){
		
	}

	/**
	 * 获取我的共享.
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public void getMyShare(Context context,int page,int pageSize,OnRequestListener<CommentInfo> listener){
		
	}
	
	/**
	 * 批量获取头像
	 * @param context
	 * @param loginIds
	 * @param listener
	 */
	public void getPhoto(Context context,List<String> loginIds,OnRequestListener<List<UserPhotoHolder>> listener){
		
	}
	
	/**
	 * 共享轨迹.
	 * @param context
	 * @param gpsLocus
	 * @param remark
	 * @param listener
	 */
	public void share(Context context,GpsLocus gpsLocus,String remark,OnRequestListener<Boolean> listener){
		
	}

	/**
	 * 共享运动.
	 * @param context
	 * @param stepCount
	 * @param checkin
	 * @param watchType
	 * @param remark
	 * @param listener
	 */
	public void shareStep(Context context, StepCount stepCount, StepCheckin checkin, String watchType,
			String remark, OnRequestListener<Boolean> listener){

	}
	
	/**
	 * 分享点赞.
	 * @param context
	 * @param loginId
	 * @param nickName
	 * @param shareId
	 * @param isPraise
	 * @param listener
	 */
	public void sharePraise(Context context,String loginId,String nickName,String shareId,boolean isPraise,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 分享评论.
	 * @param context
	 * @param loginId
	 * @param nickName
	 * @param shareId
	 * @param content
	 * @param listener
	 */
	public void commentShare(Context context,String loginId,String nickName,String shareId,String content,
			OnRequestListener<ShareResult> listener){
		
	}
	
	/**
	 * 回复评论.
	 * @param context
	 * @param loginId
	 * @param nickName
	 * @param shareId
	 * @param retLoginId
	 * @param retNickName
	 * @param content
	 * @param listener
	 */
	public void commentRet(Context context,String loginId,String nickName,String shareId,String retLoginId,String retNickName,String content,
			OnRequestListener<ShareResult> listener){
		
	}
	
	/**
	 * 删除评论或回复
	 * @param context
	 * @param id
	 * @param shareId
	 * @param listener
	 */
	public void delComment(Context context,String id,String shareId,OnRequestListener<ShareResult> listener){
		
	}
	
	/**
	 * 上传运动数据到服务器.
	 * @param context
	 * @param data
	 * @param listener
	 */
	public void uploadStepCountData(Context context,List<StepCount> data,OnRequestListener<UploadResultHolder> listener){
		
	}
	
	/**
	 * 上传心率数据到服务器.
	 * @param context
	 * @param data
	 * @param listener
	 */
	public void uploadBPMCountData(Context context,List<BPMCount> data,OnRequestListener<UploadResultHolder> listener){
		
	}

	/**
	 * 上传打卡数据到服务器.
	 * @param context
	 * @param data
	 * @param listener
	 */
	public void uploadStepCheckData(Context context, List<StepCheckin> data, OnRequestListener<UploadResultHolder> listener) {

	}
	
	/**
	 * 上传运动GPS打卡数据到服务器.
	 * @param context
	 * @param data
	 * @param listener
	 */
	public void uploadGpsCheckinData(Context context,List<GpsCheckin> data,OnRequestListener<UploadResultHolder> listener){
		
	}
	
	/**
	 * 上传運動GPS軌迹数据到服务器.
	 * @param context
	 * @param data
	 * @param listener
	 */
	public void uploadGpsLocusData(Context context,List<GpsLocus> data,OnRequestListener<UploadResultHolder> listener){
		
	}
	
	/**
	 * 下载运动数据.
	 * @param context
	 * @param syncTime
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public void downloadStepCountData(Context context,String syncTime,int page,int pageSize,
			OnRequestListener<DataHolder<StepCount>> listener){
		
	}
	
	/**
	 * 下载心率
	 * @param context
	 * @param syncTime
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public void downloadBPMCountData(Context context,String syncTime,int page,int pageSize,
			OnRequestListener<DataHolder<BPMCount>> listener){
		
	}

	/**
	 * 下载成绩打卡数据.
	 * @param context
	 * @param syncTime
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public void downloadStepCheckinData(Context context, String syncTime, int page, int pageSize,
			OnRequestListener<DataHolder<StepCheckin>> listener) {

    }
	
	/**
	 * 下载运动打卡数据.
	 * @param context
	 * @param syncTime
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public void downloadGpsCheckinData(Context context,String syncTime,int page,int pageSize,
			OnRequestListener<DataHolder<GpsCheckin>> listener){
		
	}
	
	/**
	 * 下载GPS軌迹数据.
	 * @param context
	 * @param syncTime
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public void downloadGpsLocusData(Context context,String syncTime,int page,int pageSize,
			OnRequestListener<DataHolder<GpsLocus>> listener){
		
	}
	
	/**
	 * 修改用户字段.
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 * @param listener
	 */
	public void modUserField(Context context,String fieldName,String fieldValue,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 修改用户多个字段.
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 * @param listener
	 */
	public void modUserFields(Context context,String[] fieldName,String[] fieldValue,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 修改拓展字段.
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 * @param listener
	 */
	public void modUserExtendField(Context context,String fieldName,String fieldValue,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 修改拓展多个字段.
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 * @param listener
	 */
	public void modUserExtendFields(Context context,String[] fieldName,String[] fieldValue,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 获取用户扩展字段.
	 * @param context
	 * @param listener
	 */
	public void getUserExtend(Context context,OnRequestListener<UserExtend> listener){
		
	}
	
	/**
	 * 获取用户资料.
	 * @param context
	 * @param listener
	 */
	public void getUser(Context context,OnRequestListener<UserEntity> listener){
		
	}
	
	/**
	 * 查询注册下手环信息.
	 * @param context
	 * @param listener
	 */
	public void queryUserWatchs(Context context,OnRequestListener<WatchEntity[]> listener){
		
	}
	
	/**
	 * 删除共享.
	 * @param context
	 * @param id
	 * @param listener
	 */
	public void delShare(Context context,String id,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 设置头像.
	 * @param context
	 * @param data
	 * @param listener
	 */
	public void setPhoto(Context context,byte[] data,OnRequestListener<Boolean> listener){
		
	}
	
	/**
	 * 注册发送短信.
	 * @param context
	 * @param phone
	 * @param listener
	 */
	public void sendSms(Context context,String phone,OnRequestListener<String> listener){
		
	}
	
	/**
	 * 上传文件或头像
	 * @param context
	 * @param filePath
	 * @param pic_upload_type
	 * @param listener
	 */
	public void uploadFileToServer(Context context,String filePath,String pic_upload_type,OnRequestListener<String> listener){
		
	}
	
	/**
	 * 上传群组文件
	 * @param context
	 * @param filePath
	 * @param groupId
	 * @param listener
	 */
	public void uploadGroupFileToServer(Context context,String filePath,int groupId,OnRequestListener<String> listener){
		
	}
	
	/**
	 * Empty default; the listener is never called here.
	 */
	public void queryServerPicInfo(Context context,String pic_upload_type,OnRequestListener<ServerPicInfo> listener){
		
	}
	
	/**
	 * Empty default; the listener is never called here.
	 */
	public void downPic(Context context,String pic_upload_type,String loginId,OnRequestListener<PicProfile> listener){
		
	}
	
	/**
	 * 推送消息
	 * @param context
	 * @param listener
	 */
	public void getNewMsgTips(Context context,OnRequestListener<List<CommentMsg>> listener){
		
	}
	
	/**
	 * 推送消息数量
	 * @param context
	 * @param listener
	 */
	public void getNewMsgTipsCount(Context context,OnRequestListener<AllMsgNum> listener){
		
	}
	
	/**
	 * 获取排行榜列表
	 * @param context
	 * @param listener
	 */
	public void getRankList(Context context,int pageSize,int page,boolean isGSeries,OnRequestListener<RankInfoList> listener){
		
	}
	
	/**
	 * 获取二维码分享图.
	 * @param context
	 * @param listener
	 */
	public void getQrcode(Context context,OnRequestListener<String> listener){
		
	}
	
	/**
	 * 查询所有消息.
	 * @param context
	 * @param listener
	 */
	public void queryAllMsg(Context context,OnRequestListener<AllMsgEntity> listener,String ...msgTypes){
		
	}
	
	/**
	 * This group method and the ones that follow are empty defaults. Their listeners are called
	 * only in a subclass that overrides them.
	 */
	public void createGroup(Context context,GroupInfo info,OnRequestListener<GroupInfo> listener){
		
	}
	
	public void updateGroup(Context context,GroupInfo info,OnRequestListener<Boolean> listener){
		
	}
	
	public void queryZone(Context context,String loginId,int page,int pageSize,OnRequestListener<CommentInfo> listener){
		
	}
	
	public void queryPersonStatInfo(Context context,String loginId,OnRequestListener<List<PersonStatInfo>> listener){
		
	}
	
	public void queryMyGroupList(Context context,int page,int pageSize,OnRequestListener<List<GroupProfile>> listener){
		
	}
	
	public void queryAllGroupList(Context context,int page,int pageSize,String province,String city,
			OnRequestListener<List<GroupProfile>> listener){
		
	}
	
	public void searchGroup(Context context,String groupName,int page,int pageSize,String province,String city,
			OnRequestListener<List<GroupProfile>> listener){
		
	}
	
	public void queryGroupRankList(Context context,int groupId,int pageSize,int page,boolean isGSeries,
			OnRequestListener<RankInfoList> listener){
		
	}
	
	public void joinGroup(Context context,int groupId,String applicationReason,OnRequestListener<Boolean> listener){
		
	}
	
	public void leaveGroup(Context context,int groupId,OnRequestListener<Boolean> listener){
		
	}
	
	public void verifyGroup(Context context,int groupId,int result,OnRequestListener<Boolean> listener){
		
	}
	
	public void queryGroupInfo(Context context,int groupId,OnRequestListener<GroupDetailInfo> listener){
		
	}
	
	public void queryGroupMembers(Context context,int groupId,int page,int pageSize,OnRequestListener<List<GroupMember>> listener){
		
	}
	
	/**
	 * Empty default; no session is set up unless a subclass overrides it.
	 */
	public void initSessionId(Context context) {
		
	}

	/**
	 * Empty default; the listener is never called here.
	 */
	public void checkBindWechat(Context context, String loginId, OnRequestListener<Boolean> listener) {
	}

	/**
	 * The only network request implemented in the base class, so online and offline factories both
	 * run it unless they override it.
	 */
	public void getWeather(Context context, String cityName, OnRequestListener<WeatherInfo> listener) {
		GetWeatherCoder coder = GetWeatherCoder.newInstance(context, cityName);
		// The listener is attached before execute(), so a result that arrives right away still has
		// a listener to reach.
		coder.setOnRequestListener(listener);
		coder.execute();
	}
}

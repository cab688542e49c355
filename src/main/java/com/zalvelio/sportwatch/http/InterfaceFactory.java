/*
 * Provides one static entry point for the app's account, watch, sync, sharing, message, group and
 * weather requests, and holds the shared string and int constants used with them. Nearly every
 * public method forwards its arguments unchanged to a single BaseActionFactory, got through
 * getActionFactory(). That factory is built lazily on first use, and which kind is built depends
 * on ConstantValue.isOnline() at that moment. Request methods return void, so results reach
 * callers only through the OnRequestListener they pass in. cancel() is the one request method that
 * skips the factory: it works directly on the shared HTTP client of ActionRequest.
 */
package com.zalvelio.sportwatch.http;

import android.app.Activity;
import android.content.Context;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.entity.ServerPicInfo;
import com.zalvelio.sportwatch.http.entity.WeatherInfo;
import com.zalvelio.sportwatch.http.online.action.ActionRequest;
import com.zalvelio.sportwatch.http.online.action.entity.DataHolder;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.zalvelio.sportwatch.http.online.action.entity.UserPhotoHolder;
import com.zalvelio.sportwatch.util.ConstantValue;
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

import java.util.List;

/**
 * The class is final and has only static members, so callers use it as InterfaceFactory.login(...)
 * and similar, never through an instance.
 */
public final class InterfaceFactory {
	

	/**是否在线模式*/
	public static boolean isOnline(){
		// Reads ConstantValue on every call. The cached action factory is chosen from this value
		// only once, so a later change here does not swap the factory in use.
		return ConstantValue.isOnline();
	}
	
	/**锐步*/
	public static boolean isReebok(){
		// Forwards to ConstantValue unchanged. Nothing else in this class reads this flag or
		// isLidl, so they only decide behaviour in their callers.
		return ConstantValue.isReebok();
	}
	
	/**
	 * Like isReebok, a plain pass-through to ConstantValue with no caching.
	 */
	public static boolean isLidl(){
		return ConstantValue.isLidl();
	}
	
	/**修改上传文件类型*/
	public final static String PIC_UPLOAD_TYPE_USER = "userIcon";
	/**
	 * The upload type strings are passed as the uploadType argument of uploadFileToServer,
	 * queryServerPicInfo and downPic. This class forwards them unchanged and does not check them.
	 */
	public final static String PIC_UPLOAD_TYPE_GROUP = "group";
	public final static String PIC_UPLOAD_TYPE_FRIEND = "friends";
	public final static String PIC_UPLOAD_TYPE_PERSON = "pcIcon";
	/**信息类型*/
	public final static String MSG_TYPE_PRAISE_AND_COMMENTS = "praiseAndcomments";// 点赞评论信息类型
	public final static String MSG_TYPE_SYSNOTICE = "sysNotice";// 系统公告类型
	public final static String MSG_TYPE_JOIN_MSG = "joinMsg";// 入群通知
	
	/**审核结果*/
	public static final int VERIFY_RESULT_AGREE = 1;
	public static final int VERIFY_RESULT_DISAGREE = 0;
    
	/**
	 * 男（0）<br>
	 * 女（1）
	 */
	public final static String USER_SEX_MALE = "0";
	public final static String USER_SEX_FAMALE = "1";
	
	/**
	 * Field-name keys of this kind go in the fieldName argument of modUserField, or as entries of
	 * fieldNames in modUserFields. Values always travel as Strings, so numbers such as height or
	 * age must be formatted by the caller.
	 */
	public static final String MOD_USER_FIELD_USERHEIGHT = "userHeight";
	public static final String MOD_USER_FIELD_USERWEIGHT = "userWeight";
	public static final String MOD_USER_FIELD_USERAGE = "age";
	public static final String MOD_USER_FIELD_USERSEX = "userSex";
	/**步长*/
	public static final String MOD_USER_FIELD_USERSTEPSIZE = "userStepSize";
	/** 昵称 */
	public static final String MOD_USER_FIELD_NICKNAME = "nickName";
	/**个性签名*/
	public static final String MOD_USER_FIELD_SIGNATURE = "signature";
	/**密码*/
	public static final String MOD_USER_FIELD_PWD = "password";
	/**手机号*/
	public static final String MOD_USER_FIELD_PHONE = "phone";
	/** 头像 */
	public static final String MOD_USER_FIELD_PHOTO = "photo";
	
	/**
	 * Extended-profile keys, matched with modUserExtendField and modUserExtendFields. The
	 * sport-type values below are the strings "0" and "1", not ints.
	 */
	public static final String MOD_USER_EXTEND_SPORT_TYPE = "sportType";
	//跑步
	public static final String MOD_USER_EXTEND_SPORT_TYPE_RUN = "0";
	//自行车
	public static final String MOD_USER_EXTEND_SPORT_TYPE_RIDE = "1";
	
	/**
	 * Target and auto-lap keys for the extended profile. Their values are sent as Strings like
	 * every other field here.
	 */
	public static final String MOD_USER_EXTEND_TARGETSTEP = "targetStep";
	public static final String MOD_USER_EXTEND_TARGETMETRE = "targetMetre";
	public static final String MOD_USER_EXTEND_AUTO_LAP = "autoLap";
	
	/**
	 * Pace and heart-rate range keys come in min/max pairs. Nothing in this class checks that a
	 * min value is below its max.
	 */
	public static final String MOD_USER_EXTEND_TIME_PACE_MIN = "timePaceMin";
	public static final String MOD_USER_EXTEND_TIME_PACE_MAX = "timePaceMax";
	public static final String MOD_USER_EXTEND_BPM_MIN = "bpmMin";
	public static final String MOD_USER_EXTEND_BPM_MAX = "bpmMax";
	
	
	/**
	 * Shared on/off values for every hasXxx key below: "1" means on and "0" means off. For
	 * example, switching on the hourly reminder is modUserExtendField(ctx,
	 * MOD_USER_EXTEND_HAS_HOURREMIND, MOD_USER_EXTEND_HAS_OPEN, l).
	 */
	public static final String MOD_USER_EXTEND_HAS_OPEN = "1";
	public static final String MOD_USER_EXTEND_HAS_CLOSE = "0";
	public static final String MOD_USER_EXTEND_HAS_AUTO_LAP = "hasAutoLap";
	public static final String MOD_USER_EXTEND_HAS_PACE_REMIND = "hasPaceRemind";
	public static final String MOD_USER_EXTEND_HAS_BPM_REMIND = "hasBpmRemind";
	public static final String MOD_USER_EXTEND_HAS_HOURREMIND = "hasHourRemind";
	
	
	/**
	 * More hasXxx switches with their time keys. Each switch takes HAS_OPEN or HAS_CLOSE, while
	 * each timeXxx key carries its own time string in whatever format the caller supplies.
	 */
	public static final String MOD_USER_EXTEND_HAS_INCOMECALL = "hasIncomingCall";
	public static final String MOD_USER_EXTEND_HAS_LOST_REMIND = "hasLostRemind";
	public static final String MOD_USER_EXTEND_HAS_MEASURE_HEART = "hasMeasureHeart";
	public static final String MOD_USER_EXTEND_HAS_SEDENTARY = "hasSedentary";
	public static final String MOD_USER_EXTEND_HAS_SPORTGOAL = "hasSportGoal";
	public static final String MOD_USER_EXTEND_TIME_SEDENTARY_START = "timeSedentaryStart";
	public static final String MOD_USER_EXTEND_TIME_SEDENTARY_END = "timeSedentaryEnd";
	public static final String MOD_USER_EXTEND_HAS_BIRTHDAYCLOCK = "hasBirthdayClock";
	public static final String MOD_USER_EXTEND_TIMEBIRTHDAYCLOCK = "timeBirthdayClock";
	public static final String MOD_USER_EXTEND_HAS_ALARMCLOCK = "hasAlarmClock";
	public static final String MOD_USER_EXTEND_TIMEALARMCLOCK = "timeAlarmClock";
	public static final String MOD_USER_EXTEND_HAS_SPORTPLAN = "hasSportPlan";
	public static final String MOD_USER_EXTEND_TIMESPORTPLAN = "timeSportPlan";
	public static final String MOD_USER_EXTEND_ALTITUDE = "altitude";
	
	/**
	 * The single factory instance shared by all static methods. It stays null until the first
	 * getActionFactory() call and is never reset in this class.
	 */
	private static BaseActionFactory mActionFactory;
	
	/**
	 * The method is synchronized on the class, so two threads making their first request together
	 * cannot both build a factory and leave one of them orphaned.
	 */
	public static synchronized BaseActionFactory getActionFactory() {
		// The online/offline choice is fixed here once. If ConstantValue.isOnline() later returns
		// a different value, the cached factory is still used, because this branch no longer runs.
		if(mActionFactory == null)
			mActionFactory = BaseActionFactory.getActionFactory(isOnline());
		return mActionFactory;
	}
	
	/**
	 * Lifecycle hooks forward to the factory. Calling any of them also builds the factory if no
	 * other method has done so yet.
	 */
	public static void initMain() {
		getActionFactory().initMain();
	}
	
	/**
	 * Asks the factory to start its data upload at once. What "now" means is up to the factory;
	 * this method adds no scheduling of its own.
	 */
	public static void startUploadDataNow() {
		getActionFactory().startUploadDataNow();
	}
	
	/**
	 * Counterpart of initMain, with no guard here against calling it without a prior initMain.
	 */
	public static void destoryMain() {
		getActionFactory().destoryMain();
	}
	
	/**
	 * The Activity, the isTips flag and the listener all pass through unchanged; any dialog or tip
	 * that shows is produced by the factory.
	 */
	public static void versionCheck(Activity a, boolean isTips, OnCheckingNewVersionListener listener) {
		getActionFactory().versionCheck(a, isTips, listener);
	}
	
	/**
	 * Add and remove must be given the same listener object for the removal to match, as both only
	 * forward to the factory.
	 */
	public static void addOnNewVersionNotifyListener(OnNewVersionNotifyListener listener){
		getActionFactory().addOnNewVersionNotifyListener(listener);
	}
	public static void removeOnNewVersionNotifyListener(OnNewVersionNotifyListener listener){
		getActionFactory().removeOnNewVersionNotifyListener(listener);
	}
	
	/**
	 * Forwards exit to the factory. The cached factory reference is kept, so later calls reuse the
	 * same instance.
	 */
	public static void exit(){
		getActionFactory().exit();
	}
	
	
	/**
	 * 登出
	 * @param context
	 */
	public static void logout(Context context){
		getActionFactory().logout(context);
	}
	
	/**
	 * Registers a listener for LoginEntity results. Pair it with removeLoginEntityListener using
	 * the same object so it is not kept after its owner is gone.
	 */
	public static void regLoginEntityListener(Context context,OnRequestListener<LoginEntity> listener){
		getActionFactory().regLoginEntityListener(context, listener);
	}
	public static void getQrcode(Context context,OnRequestListener<String> listener){
		getActionFactory().getQrcode(context, listener);
	}
	/**
	 * Auto-login and a manual login both report through an OnRequestListener<LoginEntity>, so one
	 * handler can serve both paths.
	 */
	public static void autoLogin(Context context,OnRequestListener<LoginEntity> listener){
		getActionFactory().autoLogin(context, listener);
	}
	public static void removeLoginEntityListener(OnRequestListener<LoginEntity> listener){
		getActionFactory().removeLoginEntityListener(listener);
	}
	
	/**是否有有效帐号登入过*/
	public static boolean havaAccountValid(Context context){
		// The answer comes from the factory, so an offline factory and an online factory may give
		// different answers for the same stored state.
		return getActionFactory().havaAccountValid(context);
	}
	
	
	
	/**
	 * Step one of a three-step password reset. It returns a String through the listener.
	 */
	public static void resetPwdFirstStep(Context context,String mobileNum,OnRequestListener<String> listener){
		getActionFactory().resetPwdFirstStep(context, mobileNum, listener);
	}
	
	/**
	 * Step two needs a verifySessonId and the verifyCode, so the caller must have both before
	 * calling. The Boolean result reports whether the code was accepted.
	 */
	public static void resetPwdSecondStep(Context context,String verifySessonId,String verifyCode,OnRequestListener<Boolean> listener){
		getActionFactory().resetPwdSecondStep(context, verifySessonId, verifyCode, listener);
	}
	
	/**
	 * 重置密码
	 * @param phoneNum
	 * @param newPwd
	 * @param listener
	 */
	public static void resetPwdThirdStep(Context context,String phoneNum,String newPwd,String verifySessonId,String verifyCode,OnRequestListener<Boolean> listener){
		// The final step repeats the session id and code from step two together with the phone
		// number and the new password. All five values are forwarded without any checks here.
		getActionFactory().resetPwdThirdStep(context, phoneNum, newPwd, verifySessonId, verifyCode, listener);
	}

	/**
	 * 登入
	 * @param loginId
	 * @param password
	 * @param listener
	 */
	public static void login(Context context,String loginId,String password,final OnRequestListener<LoginEntity> listener){
		getActionFactory().login(context, loginId, password, listener);
	}
	
	/**
	 * isMd5Pwd tells the factory whether password is already hashed. This class hashes nothing
	 * itself, so passing true with a plain password sends it unchanged.
	 */
	public static void registerUser(Context context,String loginId,String nickName,String password,boolean isMd5Pwd,OnRequestListener<LoginEntity> listener){
		getActionFactory().registerUser(context, loginId, nickName, password, isMd5Pwd, listener);
	}
	
	/**当前登录用户，无线上登录用户，其主要用于离线用户信息*/
	public static LoginEntity getNewGhostLoginEntity(){
		// Returns the entity synchronously, unlike the listener-based calls. Per its existing
		// note, it is for a user who has no online login.
		return getActionFactory().getNewGhostLoginEntity();
	}
	
	public static void findPwd(Context context,final String loginId,OnRequestListener<Boolean> listener){
		getActionFactory().findPwd(context, loginId, listener);
	}
	
	/**
	 * 查询是否存在该账号
	 * @param loginId
	 */
	public static void existLoginId(Context context,String loginId,OnRequestListener<Boolean> listener){
		getActionFactory().existLoginId(context, loginId, listener);
	}
	
	/**
	 * Watch add, delete and modify all take a WatchEntity. Only add reports a WatchEntity back;
	 * delete and modify report Void, so their listeners get no payload.
	 */
	public static void addNewWatch(Context context,WatchEntity watch,OnRequestListener<WatchEntity> listener){
		getActionFactory().addNewWatch(context, watch, listener);
	}
	
	public static void delWatch(Context context,WatchEntity watch,OnRequestListener<Void> listener){
		getActionFactory().delWatch(context, watch, listener);
	}
	
	public static void modWatch(Context context,WatchEntity watch,OnRequestListener<Void> listener){
		getActionFactory().modWatch(context, watch, listener);
	}
	
	/**
	 * 所有用户分享查看
	 * @param page
	 * @param pageSize
	 * @param shareId
	 * @param listener
	 */
	public static void querySharedInfo(Context context,int page,int pageSize,int shareId,OnRequestListener<CommentInfo> listener){
		// Paged query. page, pageSize and shareId are ints passed unchanged, with no range checks
		// on page numbers here.
		getActionFactory().querySharedInfo(context, page, pageSize, shareId, listener);
	}
	/**
	 * 查询好友分享信息
	 * @param shareId 分享ID
	 * @param listener
	 */
	public static void querySharedFromShareId(Context context,int shareId,OnRequestListener<CommentInfo> listener){
		getActionFactory().querySharedFromShareId(context, shareId, listener);
	}
	
	/**
	 * 获取用户分享记录
	 * @param listener
	 */
	public static void getMyShare(Context context,int page,int pageSize,OnRequestListener<CommentInfo> listener){
		getActionFactory().getMyShare(context, page, pageSize, listener);
	}

	/**
	 * 获取头像
	 * @param loginIds
	 * @param listener
	 */
	public static void getPhoto(Context context,List<String> loginIds,OnRequestListener<List<UserPhotoHolder>> listener){
		// One request covers a list of login ids. An empty list is forwarded as is, so what it
		// returns is decided by the factory.
		getActionFactory().getPhoto(context, loginIds, listener);
	}
	
	/**跑步记录分享***/
	public static void share(Context context,GpsLocus gpsLocus,String remark,OnRequestListener<Boolean> listener){
		getActionFactory().share(context, gpsLocus, remark, listener);
	}
	
	/**手表步数分享**/
	public static void shareStep(Context context,StepCount stepCount,StepCheckin checkin,String watchType,String remark,OnRequestListener<Boolean> listener){
		// Shares a step record. It takes both the StepCount and its StepCheckin, plus a watch type
		// string and remark, and reports a Boolean outcome.
		getActionFactory().shareStep(context, stepCount, checkin, watchType, remark, listener);
	}

	/**
	 * 点赞
	 */
	public static void sharePraise(Context context,String ownerLoginId,String ownerNickName,String shareId,boolean hasPraise,OnRequestListener<Boolean> listener){
		// hasPraise is forwarded as given. Whether true adds or removes a like depends on the
		// factory.
		getActionFactory().sharePraise(context, ownerLoginId, ownerNickName, shareId, hasPraise, listener);
	}

	
	/**评论*/
	public static void commentShare(Context context,String ownerLoginId,String ownerNickName,String shareId,String content,OnRequestListener<ShareResult> listener){
		getActionFactory().commentShare(context, ownerLoginId, ownerNickName, shareId, content, listener);
	}
	
	/**评论回复**/
	public static void commentRet(Context context,String ownerLoginId,String ownerNickName,String shareId,String toLoginId,String toNickName,String content,OnRequestListener<ShareResult> listener){
		// A reply extends commentShare with the target user's login id and nickname. Both report a
		// ShareResult.
		getActionFactory().commentRet(context, ownerLoginId, ownerNickName, shareId, toLoginId, toNickName, content, listener);
	}
	
	/**
	 * 删除评论
	 * @param commentId
	 * @param shareId
	 * @param listener
	 */
	public static void delComment(Context context,String commentId,String shareId,OnRequestListener<ShareResult> listener){
		getActionFactory().delComment(context, commentId, shareId, listener);
	}
	
	/**
	 * Each upload sends one list of one record type and reports an UploadResultHolder. Unlike the
	 * download methods, they take no date or paging arguments.
	 */
	public static void uploadStepCountData(Context context,List<StepCount> stepCountDatas,OnRequestListener<UploadResultHolder> listener){
		getActionFactory().uploadStepCountData(context, stepCountDatas, listener);
	}
	
	public static void uploadBPMCountData(Context context,List<BPMCount> bpmCountDatas,OnRequestListener<UploadResultHolder> listener){
		getActionFactory().uploadBPMCountData(context, bpmCountDatas, listener);
	}
	
	public static void uploadStepCheckData(Context context,List<StepCheckin> stepCheckinDatas,OnRequestListener<UploadResultHolder> listener){
		getActionFactory().uploadStepCheckData(context, stepCheckinDatas, listener);
	}
	
	public static void uploadGpsCheckinData(Context context,List<GpsCheckin> gpsCheckinDatas,OnRequestListener<UploadResultHolder> listener){
		getActionFactory().uploadGpsCheckinData(context, gpsCheckinDatas, listener);
	}
	
	public static void uploadGpsLocusData(Context context,List<GpsLocus> gpsLocusDatas,OnRequestListener<UploadResultHolder> listener){
		getActionFactory().uploadGpsLocusData(context, gpsLocusDatas, listener);
	}
	
	/**
	 * Downloads take a sync date string plus page and pageSize, and return records wrapped in a
	 * DataHolder of the matching type. Callers page by raising page until the holder shows no more
	 * data.
	 */
	public static void downloadStepCountData(Context context,String uDate,int page,int pageSize,OnRequestListener<DataHolder<StepCount>> listener){
		getActionFactory().downloadStepCountData(context, uDate, page, pageSize, listener);
	}
	
	public static void downloadBPMCountData(Context context,String uDate,int page,int pageSize,OnRequestListener<DataHolder<BPMCount>> listener){
		getActionFactory().downloadBPMCountData(context, uDate, page, pageSize, listener);
	}
	
	public static void downloadStepCheckinData(Context context,String uDate,int page,int pageSize,OnRequestListener<DataHolder<StepCheckin>> listener){
		getActionFactory().downloadStepCheckinData(context, uDate, page, pageSize, listener);
	}
	
	public static void downloadGpsCheckinData(Context context,String uDate,int page,int pageSize,OnRequestListener<DataHolder<GpsCheckin>> listener){
		getActionFactory().downloadGpsCheckinData(context, uDate, page, pageSize, listener);
	}
	/**
	 * @param uDate 同步时间
	 */
	public static void downloadGpsLocusData(Context context,String uDate,int page,int pageSize,OnRequestListener<DataHolder<GpsLocus>> listener){
		getActionFactory().downloadGpsLocusData(context, uDate, page, pageSize, listener);
	}
	
	/**
	 * 单参数接口
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 * @param listener
	 */
	public static void modUserField(Context context,String fieldName,String fieldValue,OnRequestListener<Boolean> listener){
		// Updates a single field. Name it with a MOD_USER_FIELD_* key and give the value as a
		// String.
		getActionFactory().modUserField(context, fieldName, fieldValue, listener);
	}
	
	/**
	 * 多参数接口
	 * @param context
	 * @param fieldNames
	 * @param fieldValues
	 * @param listener
	 */
	public static void modUserFields(Context context,String fieldNames[],String fieldValues[],OnRequestListener<Boolean> listener){
		// The two arrays are handed over unchanged as parallel lists of names and values. Nothing
		// here checks that they are non-null or of equal length.
		getActionFactory().modUserFields(context, fieldNames, fieldValues, listener);
	}
	
	/**
	 * 设置扩展资料接口
	 * @param context
	 * @param fieldName
	 * @param fieldValue
	 * @param listener
	 */
	public static void modUserExtendField(Context context,String fieldName,String fieldValue,OnRequestListener<Boolean> listener){
		getActionFactory().modUserExtendField(context, fieldName, fieldValue, listener);
	}
	
	/**
	 * 设置扩展资料接口
	 * @param context
	 * @param fieldNames
	 * @param fieldValues
	 * @param listener
	 */
	public static void modUserExtendFields(Context context,String fieldNames[],String fieldValues[],OnRequestListener<Boolean> listener){
		// Array form of modUserExtendField, with the same parallel-array shape and the same
		// absence of length checks as modUserFields.
		getActionFactory().modUserExtendFields(context, fieldNames, fieldValues, listener);
	}
	
	/**获取用户扩展资料*/
	public static void getUserExtend(Context context,OnRequestListener<UserExtend> listener){
		getActionFactory().getUserExtend(context, listener);
	}
	
	/**获取用户资料*/
	public static void getUser(Context context,OnRequestListener<UserEntity> listener){
		getActionFactory().getUser(context, listener);
	}
	
	/**
	 * Returns the user's watches as an array of WatchEntity through the listener.
	 */
	public static void queryUserWatchs(Context context,OnRequestListener<WatchEntity[]> listener){
		getActionFactory().queryUserWatchs(context, listener);
	}
	
	/**
	 * 删除好友分享
	 * @param id 分享ID
	 */
	public static void delShare(Context context,String id,OnRequestListener<Boolean> listener){
		getActionFactory().delShare(context, id, listener);
	}

	/**
	 * 取消该context下的网络请求
	 * @param context
	 */
	public static void cancel(Context context){
		// Cancels through the shared AsyncHttpClient of ActionRequest instead of the factory. It
		// affects requests registered with this same Context, and true lets requests already
		// running be interrupted. Call it with the Context that started the requests, for example
		// in onDestroy.
		ActionRequest.getInstance().getAsyncHttpClient().cancelRequests(context, true);
	}
	
	
	/**
	 * Sends raw image bytes rather than a path. uploadFileToServer is the path-based alternative
	 * and returns a String instead of a Boolean.
	 */
	public static void setPhoto(Context context,byte[] imgdata,OnRequestListener<Boolean> listener){
		getActionFactory().setPhoto(context, imgdata, listener);
	}
	
	/**
	 * 发送短信验证码
	 * @param mobileNum 手机号码
	 * @param listener
	 */
	public static void sendSms(Context context,String mobileNum,OnRequestListener<String> listener){
		getActionFactory().sendSms(context, mobileNum, listener);
	 }
	
	/**
	 * 上传头像图片
	 * @param filePath
	 * @param uploadType 可上传头像图片时（“userIcon"）， 可上传群图片时（"group"）， 可上传群好友图片时（"friends")
	 * @param listener
	 */
	public static void uploadFileToServer(Context context,String filePath,String uploadType,OnRequestListener<String> listener){
		// Per its javadoc, uploadType is one of the PIC_UPLOAD_TYPE_* strings.
		// PIC_UPLOAD_TYPE_PERSON ("pcIcon") is defined as well but is not listed there.
		getActionFactory().uploadFileToServer(context, filePath, uploadType, listener);
	}
	
	/**
	 * 获取服务器图片信息
	 */
	public static void queryServerPicInfo(Context context,String uploadType,OnRequestListener<ServerPicInfo> listener){
		getActionFactory().queryServerPicInfo(context, uploadType, listener);
	}
	
	/**
	 * 下载图片
	 * @param uploadType
	 * @param id 唯一标示，
	 *<br> 普通：登录id
     *<br>群组：需要换成groupId
     *<br>好友：需要换成好友的LoginId
	 */
	public static void downPic(Context context,String uploadType,String id,OnRequestListener<PicProfile> listener){
		// The meaning of id changes with uploadType, so pass the PIC_UPLOAD_TYPE_* value that
		// matches the kind of id supplied.
		getActionFactory().downPic(context, uploadType, id, listener);
	}
	
	/**
	 * There are two forms of the new-message query: one returns the CommentMsg entries and the
	 * other returns only counts as AllMsgNum.
	 */
	public static void getNewMsgTips(Context context,OnRequestListener<List<CommentMsg>> listener){
		getActionFactory().getNewMsgTips(context, listener);
	}
	
	public static void getNewMsgTipsCount(Context context,OnRequestListener<AllMsgNum> listener){
		getActionFactory().getNewMsgTipsCount(context, listener);
	}
	
	/**
	 * 获取全球排行
	 */
	public static void getRankList(Context context,int pageSize,int page,boolean isGSeries,OnRequestListener<RankInfoList> listener){
		// Note the argument order: pageSize comes before page, the reverse of the paged share and
		// group queries. isGSeries is passed through to choose the ranking variant.
		getActionFactory().getRankList(context, pageSize, page, isGSeries,listener);
	}
	
	
	/**
	 * msgTypes is a varargs parameter after the listener, usually given MSG_TYPE_* strings.
	 * Calling with none forwards an empty array.
	 */
	public static void queryAllMsg(Context context,OnRequestListener<AllMsgEntity> listener,String... msgTypes){
		getActionFactory().queryAllMsg(context, listener, msgTypes);
	}
	
	/**
	 * 创建一个群
	 * @param context
	 * @param info
	 * @param listener
	 */
	public static void createGroup(Context context,GroupInfo info,OnRequestListener<GroupInfo> listener){
		// Creation reports the resulting GroupInfo, while updateGroup reports only a Boolean.
		getActionFactory().createGroup(context, info, listener);
	}
	/**
	 * 更新某群信息
	 * @param context
	 * @param info
	 * @param listener
	 */
	public static void updateGroup(Context context, GroupInfo info, OnRequestListener<Boolean> listener){
		getActionFactory().updateGroup(context, info, listener);
	}
	
	/**
	 * 查询某个用户的分享
	 * @param context
	 * @param loginId
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public static void queryZone(Context context,String loginId, int page, int pageSize, OnRequestListener<CommentInfo> listener){
		getActionFactory().queryZone(context, loginId, page, pageSize, listener);
	}
	/**
	 *  查询某个用户的运动统计
	 * @param context
	 * @param loginId
	 * @param listener
	 */
	public static void queryPersonStatInfo(Context context,String loginId, OnRequestListener<List<PersonStatInfo>> listener){
		getActionFactory().queryPersonStatInfo(context, loginId, listener);
	}
	
	/**
	 * 获取我的群
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public static void queryMyGroupList(Context context,int page,int pageSize,OnRequestListener<List<GroupProfile>> listener){
		getActionFactory().queryMyGroupList(context, page, pageSize, listener);
	}
	
	/**
	 * province and city narrow the group list. searchGroup adds a keyword and keeps the same
	 * paging and area arguments.
	 */
	public static void queryAllGroupList(Context context,int page,int pageSize,String province,String city,OnRequestListener<List<GroupProfile>> listener){
		getActionFactory().queryAllGroupList(context, page, pageSize, province, city, listener);
	}
	
	public static void searchGroup(Context context,String keyWord,int page,int pageSize,String province,String city,OnRequestListener<List<GroupProfile>> listener){
		getActionFactory().searchGroup(context, keyWord, page, pageSize, province, city, listener);
	}
	
	/**
	 * Same order as getRankList, with pageSize before pageNo, scoped to one groupId.
	 */
	public static void queryGroupRankList(Context context,int groupId,int pageSize,int pageNo,boolean isGSeries,OnRequestListener<RankInfoList> listener){
		getActionFactory().queryGroupRankList(context, groupId, pageSize, pageNo, isGSeries,listener);
	}
	public static void joinGroup(Context context,int groupId,String optInfo,OnRequestListener<Boolean> listener){
		getActionFactory().joinGroup(context, groupId, optInfo, listener);
	}
	
	public static void leaveGroup(Context context,int groupId,OnRequestListener<Boolean> listener){
		getActionFactory().leaveGroup(context, groupId, listener);
	}
	/**
	 * result is expected to be VERIFY_RESULT_AGREE (1) or VERIFY_RESULT_DISAGREE (0). id is
	 * forwarded unchanged, and the int is not limited to those two values here.
	 */
	public static void verifyGroup(Context context,int id,int result,OnRequestListener<Boolean> listener){
		getActionFactory().verifyGroup(context, id, result, listener);
	}
	
	public static void queryGroupInfo(Context context,int groupId,OnRequestListener<GroupDetailInfo> listener){
		getActionFactory().queryGroupInfo(context, groupId, listener);
	}
	/**
	 * Returns group members page by page in the usual page-then-pageSize order.
	 */
	public static void queryGroupMembers(Context context,int groupId,int page,int pageSize,OnRequestListener<List<GroupMember>> listener){
		getActionFactory().queryGroupMembers(context, groupId, page, pageSize, listener);
	}
	/**
	 * 上传群头像
	 * @param context
	 * @param filePath	照片文件路径
	 * @param gid	群ID
	 * @param listener
	 */
	public static void uploadGroupFileToServer(Context context,String filePath,int gid,OnRequestListener<String> listener){
		getActionFactory().uploadGroupFileToServer(context, filePath, gid, listener);
	}
	
	/**
	 * Like the other calls, this builds the factory on first use before forwarding.
	 */
	public static void initSessionId(Context context){
		getActionFactory().initSessionId(context);
	}
	
	public static void  checkBindWechat(Context context,String loginId,OnRequestListener<Boolean> listener){
		getActionFactory().checkBindWechat(context, loginId,listener);
	}
	
	/**
	 * The city is given by name as a String, and the result arrives as a WeatherInfo through the
	 * listener.
	 */
	public static void getWeather(Context context,String cityName,OnRequestListener<WeatherInfo> listener){
		getActionFactory().getWeather(context, cityName,listener);
	}
}

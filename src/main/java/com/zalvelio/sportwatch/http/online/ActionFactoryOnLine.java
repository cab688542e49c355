/*
 * Runs the app's server requests for an online account: each public method builds one protocol
 * coder, gives it a listener and runs it. Requests that need a session go through
 * execUnloginCoder, which first auto-logs in with the account and password kept by ShareData and
 * then either runs the coder or fails it. Password reset, SMS, id lookup, picture download and a
 * few others run at once without that step. The session lives in the static
 * StaticDataArea.loginEntity and sessionId, with a cached ghost entity for when no session exists.
 * Most calls that change the user, its extended profile or its watches update that entity, store
 * the ghost, notify login listeners and then answer the caller. Concurrent logins are folded into
 * one through isLogining and weakList, and photo queries are merged per login id.
 */
package com.zalvelio.sportwatch.http.online;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.AccountEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.BaseActionFactory;
import com.zalvelio.sportwatch.http.OnCheckingNewVersionListener;
import com.zalvelio.sportwatch.http.OnNewVersionNotifyListener;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.http.StaticDataArea;
import com.zalvelio.sportwatch.http.encypt.Base64;
import com.zalvelio.sportwatch.http.entity.ServerPicInfo;
import com.zalvelio.sportwatch.http.online.action.Group.CreateGroupCoder;
import com.zalvelio.sportwatch.http.online.action.Group.JoinGroupCoder;
import com.zalvelio.sportwatch.http.online.action.Group.LeaveGroupCoder;
import com.zalvelio.sportwatch.http.online.action.Group.PersonStatInfoCoder;
import com.zalvelio.sportwatch.http.online.action.Group.QueryAllMsgCoder;
import com.zalvelio.sportwatch.http.online.action.Group.QueryGroupInfoCoder;
import com.zalvelio.sportwatch.http.online.action.Group.QueryGroupListCoder;
import com.zalvelio.sportwatch.http.online.action.Group.QueryGroupMembersCoder;
import com.zalvelio.sportwatch.http.online.action.Group.QueryGroupRankList;
import com.zalvelio.sportwatch.http.online.action.Group.QueryZoneCoder;
import com.zalvelio.sportwatch.http.online.action.Group.UpdateGroupCoder;
import com.zalvelio.sportwatch.http.online.action.Group.VerifyGroupCoder;
import com.zalvelio.sportwatch.http.online.action.HandShakeCoder;
import com.zalvelio.sportwatch.http.online.action.ProtocolCoder;
import com.zalvelio.sportwatch.http.online.action.common.DownPicCoder;
import com.zalvelio.sportwatch.http.online.action.common.ExistLoginIdCoder;
import com.zalvelio.sportwatch.http.online.action.common.FindpwdCoder;
import com.zalvelio.sportwatch.http.online.action.common.QueryPicInfo;
import com.zalvelio.sportwatch.http.online.action.common.ResetpwdCoderFirstStep;
import com.zalvelio.sportwatch.http.online.action.common.ResetpwdCoderSecondStep;
import com.zalvelio.sportwatch.http.online.action.common.ResetpwdCoderThirdStep;
import com.zalvelio.sportwatch.http.online.action.common.SendSmsCoder;
import com.zalvelio.sportwatch.http.online.action.common.UploadImageCoder;
import com.zalvelio.sportwatch.http.online.action.entity.DataHolder;
import com.zalvelio.sportwatch.http.online.action.entity.RankInfoList;
import com.zalvelio.sportwatch.http.online.action.entity.ShareResult;
import com.zalvelio.sportwatch.http.online.action.entity.UploadResultHolder;
import com.zalvelio.sportwatch.http.online.action.entity.UserPhotoHolder;
import com.zalvelio.sportwatch.http.online.action.impl.DelMyShareCoder;
import com.zalvelio.sportwatch.http.online.action.impl.GetUserCoder;
import com.zalvelio.sportwatch.http.online.action.impl.GetUserExtendCoder;
import com.zalvelio.sportwatch.http.online.action.impl.LoginCoder;
import com.zalvelio.sportwatch.http.online.action.impl.ModUserExtendFieldCoder;
import com.zalvelio.sportwatch.http.online.action.impl.ModUserFieldCoder;
import com.zalvelio.sportwatch.http.online.action.impl.QueryMyShareCoder;
import com.zalvelio.sportwatch.http.online.action.impl.QueryUserPhotoCoder;
import com.zalvelio.sportwatch.http.online.action.impl.QueryUserWatchCoder;
import com.zalvelio.sportwatch.http.online.action.impl.RegisterCoder;
import com.zalvelio.sportwatch.http.online.action.impl.RunFriendCoder;
import com.zalvelio.sportwatch.http.online.action.impl.SetPhotoCoder;
import com.zalvelio.sportwatch.http.online.action.impl.ShareCommentCoder;
import com.zalvelio.sportwatch.http.online.action.impl.ShareGpsLocusCoder;
import com.zalvelio.sportwatch.http.online.action.impl.SharePraiseCoder;
import com.zalvelio.sportwatch.http.online.action.impl.ShareStepCoder;
import com.zalvelio.sportwatch.http.online.action.impl.WatchAddActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.WatchDelActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.WatchModActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.get.CheckBindWechat;
import com.zalvelio.sportwatch.http.online.action.impl.get.GetAllMsgNumCoder;
import com.zalvelio.sportwatch.http.online.action.impl.get.GetNewMsgTips;
import com.zalvelio.sportwatch.http.online.action.impl.get.GetQrcode;
import com.zalvelio.sportwatch.http.online.action.impl.get.QueryRankList;
import com.zalvelio.sportwatch.http.online.action.impl.sync.DownloadBPMCountActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.DownloadGpsCheckinActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.DownloadGpsLocusActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.DownloadStepCheckinActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.DownloadStepCountActionCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.UploadBPMCountEntityCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.UploadGpsCheckinEntityCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.UploadGpsLocusEntityCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.UploadStepCheckinCoder;
import com.zalvelio.sportwatch.http.online.action.impl.sync.UploadStepCountEntityCoder;
import com.zalvelio.sportwatch.store.ShareData;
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
import com.elbevik.android4g2.util.NetworkUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import cn.zalvelio.www.http.UserManager;

/**
 * Extends BaseActionFactory and uses members not declared here, so inherited from it: the login
 * listener list `list`, isLogined, getNewGhostLoginEntity, storeLoginEntityGhost, FILE_NAME and
 * the base notifyLoginEntityListener. Each instance keeps its own login flag, waiting login
 * listeners, cached ghost and pending photo requests. The session itself sits in static fields of
 * StaticDataArea, so any other code reading those fields shares it.
 */
public final class ActionFactoryOnLine extends BaseActionFactory {
    
    /**
     * Listeners of the login attempt now in flight. login adds each non-null caller here, even
     * when it returns early because a login is already running, so several callers share one
     * request. The list is emptied after the result is handed out, so a listener added for one
     * attempt is not called by later ones.
     */
    private List<OnRequestListener<LoginEntity>> weakList = new ArrayList<OnRequestListener<LoginEntity>>();
    
    /**
     * Set from the moment login sends a LoginCoder until its callback runs; while it is set,
     * further login calls only queue their listener. exit resets it, which lets a new login start
     * even if an earlier request is still outstanding.
     */
    private boolean isLogining  = false;
    
    /**
     * Cached login entity used when there is no live session, filled lazily by getGhostLoginEntity
     * from getNewGhostLoginEntity and dropped by logout together with the file at FILE_NAME. A
     * null result from the loader is not remembered, so the load is tried again on the next call.
     */
    private LoginEntity ghostLoginEntity = null;
    
    /**
     * Login ids whose photo request is in flight, each mapped to the listeners waiting for it. An
     * id has an entry only between the getPhoto call that sent it and that request's callback,
     * which removes it. Entries are added while holding the lock on this map.
     */
    private HashMap<String,Vector<OnRequestListener<List<UserPhotoHolder>>>> requestLoginIds = new HashMap<String,Vector<OnRequestListener<List<UserPhotoHolder>>>>();
    
    /**
     * Clears the in-memory session and every registered and waiting login listener, but leaves the
     * stored account, the password and the ghost file alone, so a later autoLogin can still use
     * them. ghostLoginEntity is not reset here, so getGhostLoginEntity keeps returning the cached
     * copy.
     */
    @Override
    public void exit() {
        list.clear();
        weakList.clear();
        isLogining = false;
        StaticDataArea.loginEntity = null;
        StaticDataArea.sessionId = null;
    }
    
    /**
     * The split is the reverse of exit: the session, the stored password, the cached ghost and its
     * file are removed, but registered listeners stay and are not notified. The account name is
     * kept, so getLastAccountEntity can still build an entity with an empty password.
     */
    @Override
    public void logout(Context context) {
        StaticDataArea.loginEntity = null;
        StaticDataArea.sessionId = null;
        ShareData.storeAccountPwd(context, "");
        ghostLoginEntity = null;
        deleteLoginEntityGhost();
    }
    
    /**
     * Starts the AutoHttpSync and NewMsger singletons; destoryMain stops both of them.
     */
    @Override
    public void initMain() {
        AutoHttpSync.getInstance().autoSync();
        NewMsger.getInstance().startGetMsg();
    }
    
    /**
     * Delegates to AutoHttpSync.startNewTaskNow; nothing is checked first here, neither login nor
     * network.
     */
    @Override
    public void startUploadDataNow() {
        AutoHttpSync.getInstance().startNewTaskNow();
    }
    
    /**
     * Both setters run before getNewVersion so that the check starts with this caller's activity
     * and listener. Because NewVersionCheck is a shared instance, they replace whatever an earlier
     * caller set. isTips is passed through unchanged.
     */
    @Override
    public void versionCheck(Activity activity,boolean isTips,OnCheckingNewVersionListener l) {
        NewVersionCheck newVersionCheck = NewVersionCheck.getInstance();
        newVersionCheck.setAcitivity(activity);
        newVersionCheck.setOnCheckingNewVersionListener(l);
        newVersionCheck.getNewVersion(isTips);
    }
    
    /**
     * Registrations are held by the NewVersionCheck singleton, not by this factory, so exit and
     * logout leave them in place.
     */
    @Override
    public void addOnNewVersionNotifyListener(OnNewVersionNotifyListener l) {
        NewVersionCheck.getInstance().addOnNewVersionNotifyListener(l);
    }
    
    @Override
    public void removeOnNewVersionNotifyListener(OnNewVersionNotifyListener l) {
        NewVersionCheck.getInstance().removeOnNewVersionNotifyListener(l);
    }
    
    /**
     * Reverses initMain and also shuts down the ThreadPools singleton, which initMain does not
     * restart.
     */
    @Override
    public void destoryMain() {
        AutoHttpSync.getInstance().stopSync();
        NewMsger.getInstance().stopGetMsg();
        ThreadPools.getInstance().shundown();
    }
    
    /**
     * Registering the same listener twice does nothing the second time, not even an immediate
     * callback. A new listener is answered at once with state 0 and the ghost entity when one
     * exists, before any network result. AppStudio receives that entity only if it is not
     * initialised yet.
     */
    @Override
    public void regLoginEntityListener(Context context,OnRequestListener<LoginEntity> listener) {
        if(!list.contains(listener)){
            list.add(listener);
            LoginEntity loginEntity = this.getGhostLoginEntity();
            LogPrinter.i("GhostLoginEntity :"+loginEntity);
            if(loginEntity!=null){
                if(!AppStudio.getInstance().isInit()){
                    AppStudio.getInstance().setLoginEntity(loginEntity);
                }
                listener.onResult(0, null, loginEntity);
            } 
            // A login starts only when there is no session and none is running. Its own listener
            // is empty because the login callback delivers results through
            // notifyLoginEntityListener rather than through this listener.
            if(!isLogined() && !isLogining){
                autoLogin(context, new OnRequestListener<LoginEntity>() {
                    @Override
                    public void onResult(int state, String msg, LoginEntity t) {
                        
                    }
                });
            }
        }
    }
    
    /**
     * No check for an empty account or password is made here; whatever ShareData returns is sent
     * as is, and the outcome reaches the listener through login.
     */
    @Override
    public void autoLogin(Context context,OnRequestListener<LoginEntity> listener) {
        String account = ShareData.getAccount(context);
        String pwd = ShareData.getAccountPwd(context);
        login(context,account, pwd, listener);
    }
    
    
    /**
     * The base listeners are notified first, then the one-shot listeners of the current login in
     * weakList; null entries are skipped. Other methods call this with state 0 to broadcast an
     * updated entity, and that broadcast also reaches any listener still waiting in weakList.
     */
    @Override
    protected void notifyLoginEntityListener(int state,String msg,LoginEntity t) {
        super.notifyLoginEntityListener(state,msg,t);
        for(OnRequestListener<LoginEntity> l : weakList){
            if(l!=null){
                l.onResult(state, msg, t);
            }
        }
    }
    
    private void clearWeakList(){
        weakList.clear();
    }
    
    /**
     * True only when three things hold: a last account can be built, the stored account is
     * non-empty, and a live or ghost login entity exists. The stored password may be empty.
     */
    @Override
    public boolean havaAccountValid(Context context) {
        if(getLastAccountEntity(context)!=null && !TextUtils.isEmpty(ShareData.getAccount(context)) && getGhostLoginEntity()!=null){
            return true;
        }
        return false;
    }
    
    /**
     * Returns null only when both account and password are empty; one empty value still yields an
     * entity. Example: an account kept after logout cleared the password gives an AccountEntity
     * whose password is empty.
     */
    private AccountEntity getLastAccountEntity(Context context) {
        String account = ShareData.getAccount(context);
        String pwd = ShareData.getAccountPwd(context);
        if(TextUtils.isEmpty(account) && TextUtils.isEmpty(pwd)){
            return null;
        }
        AccountEntity entity = new AccountEntity();
        entity.setAccount(account);
        entity.setPwd(pwd);
        return entity;
    }
    
    /**
     * The three reset steps run directly with coder.execute, not through execUnloginCoder, so no
     * session is needed for them.
     */
    @Override
    public void resetPwdFirstStep(Context context, String mobileNum, OnRequestListener<String> listener) {
    	 ResetpwdCoderFirstStep coder = ResetpwdCoderFirstStep.newInstance(context,mobileNum);
    	 coder.setOnRequestListener(listener);
         coder.execute();
    }
    
    /**
     * Takes the vid and code the caller collected. No state here links this step to the first, so
     * the caller is responsible for the order of the steps.
     */
    @Override
    public void resetPwdSecondStep(Context context, String vid,String verificationCode, OnRequestListener<Boolean> listener) {
    	ResetpwdCoderSecondStep coder = ResetpwdCoderSecondStep.newInstance(context,vid,verificationCode);
   	 	coder.setOnRequestListener(listener);
        coder.execute();
    }
    
    /**
     * The outcome is only reported to the listener; the password stored in ShareData is not
     * changed here.
     */
    @Override
    public void resetPwdThirdStep(Context context, String phoneNum, String pwd,String vid,String verificationCode, OnRequestListener<Boolean> listener) {
    	ResetpwdCoderThirdStep coder = ResetpwdCoderThirdStep.newInstance(context,phoneNum,pwd,vid,verificationCode);
   	 	coder.setOnRequestListener(listener);
        coder.execute();
    }
    
    @Override
    public void login(Context context,String id, String password, OnRequestListener<LoginEntity> listener) {
        // The listener is queued before the in-progress check so that a caller arriving during a
        // running login gets that login's result instead of being dropped. Example: two screens
        // call login back to back. The second returns at the isLogining check, and both listeners
        // are called when the first request ends, with the first call's account and password.
        if(listener!=null){
            weakList.add(listener);
        }
        if(isLogining){
            return ;
        }
        isLogining = true;
        LoginCoder coder = LoginCoder.newInstance(context,id,password);
        coder.setOnRequestListener(new OnRequestListener<LoginEntity>() {
            @Override
            public void onResult(int state, String msg, LoginEntity t) {
            	isLogining = false;
            	LogPrinter.i("login state:"+state);
                // Only success replaces the session entity and stores the ghost. On failure the
                // previous StaticDataArea.loginEntity stays, and listeners get the failure state
                // with whatever entity the coder returned.
                if(state==0){
                	StaticDataArea.loginEntity = t;
                    storeLoginEntityGhost();
                }
                notifyLoginEntityListener(state,msg,t);
                // Emptied after notifying, so the listeners of this attempt are not called by
                // later broadcasts.
                clearWeakList();
            }
        });
        coder.execute();
    }
    
    /**
     * Unlike login, this uses no isLogining guard and no weakList. A successful registration
     * becomes the session directly and is stored and broadcast before the caller's listener runs;
     * on failure only the caller's listener hears of it.
     */
    @Override
    public void registerUser(Context context,String id, String nickName, String password,boolean isEncryptPwd, OnRequestListener<LoginEntity> listener) {
        RegisterCoder regCoder = RegisterCoder.newInstance(context,id, nickName, password,isEncryptPwd);
        regCoder.setOnRequestListener(new OnRequestListener<LoginEntity>() {
            @Override
            public void onResult(int state, String msg, LoginEntity t) {
                if(state==0){
                    StaticDataArea.loginEntity = t;
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, t);
                }
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        regCoder.execute();
    }
    
    
    /**
     * Order of preference: the live session entity, then the cached ghost, then a fresh load,
     * which is cached. Example: after logout the session and the ghost are null, so the loader is
     * asked, and a null answer leaves the cache null for the next attempt.
     */
    @Override
    protected LoginEntity getGhostLoginEntity() {
        if(isLogined()){
            return StaticDataArea.loginEntity;
        }else if(ghostLoginEntity!=null){
        	return ghostLoginEntity;
        }
        ghostLoginEntity = getNewGhostLoginEntity();
        return ghostLoginEntity;
    }
    
    /**
     * Removes the ghost file at FILE_NAME if it exists; the result of delete is ignored.
     */
    private void deleteLoginEntityGhost(){
        File file = new File(FILE_NAME);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Runs at once without a session, like the password reset steps.
     */
    @Override
    public void findPwd(Context context,String loginId, OnRequestListener<Boolean> listener) {
        FindpwdCoder coder = FindpwdCoder.newInstance(context,loginId);
        coder.setOnRequestListener(listener);
        coder.execute();
    }
    
    /**
     * Asking whether an id exists needs no login, so the coder is executed directly.
     */
    @Override
    public void existLoginId(Context context,String id, OnRequestListener<Boolean> listener) {
        ExistLoginIdCoder coder = ExistLoginIdCoder.newInstance(context,id);
        coder.setOnRequestListener(listener);
        coder.execute();
    }
    
    @Override
    public void addNewWatch(Context context,WatchEntity watch,OnRequestListener<WatchEntity> listener) {
    	// An account logged in through UserManager takes the other path. Its listener then gets
    	// back the watch that was passed in rather than a copy from the server.
    	if (UserManager.getInstance().isLogin()) {
    		newerAccountWatch(context, watch, false, listener, watch);
    		return;
    	}
    	WatchAddActionCoder coder = WatchAddActionCoder.newInstance(context,watch.getUuid(),watch.getType(),watch.getName(),watch.getDetail());
    	coder.setOnRequestListener(new OnRequestListener<WatchEntity>() {
			@Override
			public void onResult(int state, String msg, WatchEntity t) {
				// The session's watch array grows by one and the entity returned by the server is
				// appended. Example: two stored watches give a new array of length 3 with t at
				// index 2. A null array is treated as empty, which gives [t].
				if(state==0&&StaticDataArea.loginEntity!=null){
					WatchEntity[] watchs = StaticDataArea.loginEntity.getWatch();
					if(watchs==null) watchs = new WatchEntity[0];
					WatchEntity[] newWatchs = new WatchEntity[watchs.length+1];
					if(watchs.length>0){
						System.arraycopy(watchs, 0, newWatchs, 0, watchs.length);
					}
					newWatchs[watchs.length] = t;
					StaticDataArea.loginEntity.setWatch(newWatchs);
					// The updated entity is stored as the ghost and broadcast before the caller's
					// listener runs, so registered listeners see the new watch first.
					storeLoginEntityGhost();
					notifyLoginEntityListener(0, null, StaticDataArea.loginEntity);
				}
				if(listener!=null){
					listener.onResult(state, msg, t);
				}
			}
    	});
        // Sent through execUnloginCoder, so an auto-login comes first when there is no session.
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void delWatch(Context context,WatchEntity watch,OnRequestListener<Void> listener) {
    	if (UserManager.getInstance().isLogin()) {
    		newerAccountWatch(context, watch, true, listener, null);
    		return;
    	}
    	// The server request carries id, uuid, type and name, while the local removal below
    	// matches by uuid only.
    	WatchDelActionCoder coder = WatchDelActionCoder.newInstance(context,watch.getId(),watch.getUuid(),watch.getType(),watch.getName());
    	coder.setOnRequestListener(new OnRequestListener<Void>() {
			@Override
			public void onResult(int state, String msg, Void t) {
				if(state==0&&StaticDataArea.loginEntity!=null){
					WatchEntity[] watchs = StaticDataArea.loginEntity.getWatch();
					// A null or empty array is left as is; then nothing is stored or broadcast,
					// though the caller's listener is still answered.
					if(watchs!=null&&watchs.length>0){
						// The new array is one shorter and keeps, in order, the watches whose uuid
						// differs from the deleted one. Example: [A, B, C] without B gives [A, C];
						// copy reaches 2 after C and the loop stops. Each stored watch needs a
						// non-null uuid for the equals call.
						WatchEntity[] newWatchs = new WatchEntity[watchs.length-1];
						int copy  = 0;
						for(int i=0;i<watchs.length;i++){
							if(!watchs[i].getUuid().equals(watch.getUuid())){
								newWatchs[copy] = watchs[i];
								copy++;
							}
							// Stopping once the shorter array is full keeps the index inside it.
							// Without the break, a list with no matching uuid would write one slot
							// past its end.
							if(copy==newWatchs.length){
								break;
							}
						}
						StaticDataArea.loginEntity.setWatch(newWatchs);
						storeLoginEntityGhost();
						notifyLoginEntityListener(0, null, StaticDataArea.loginEntity);
					}
				}
				if(listener!=null){
					listener.onResult(state, msg, t);
				}
			}
    	});
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void modWatch(Context context,WatchEntity watch,OnRequestListener<Void> listener) {
    	if (UserManager.getInstance().isLogin()) {
    		newerAccountWatch(context, watch, false, listener, null);
    		return;
    	}
    	WatchModActionCoder coder = WatchModActionCoder.newInstance(context,watch.getId(),watch.getUuid(),watch.getType(),watch.getName(),watch.getDetail());
    	coder.setOnRequestListener(new OnRequestListener<Void>() {
			@Override
			public void onResult(int state, String msg, Void t) {
				// On success the session entity is stored and broadcast as it stands; its watch
				// array is not edited here.
				if(state==0&&StaticDataArea.loginEntity!=null){
					storeLoginEntityGhost();
					notifyLoginEntityListener(0, null, StaticDataArea.loginEntity);
				}
				if(listener!=null){
					listener.onResult(state, msg, t);
				}
			}
    	});
        execUnloginCoder(context,coder);
    }

    /**
     * A newer account (UserManager) keeps its watches in its device list on the newer server, and
     * this login is made from that list: the watch goes there, the stored login follows, then the
     * listeners hear.
     */
    private <T> void newerAccountWatch(Context context, WatchEntity watch, boolean delete, OnRequestListener<T> listener, T result) {
    	// The upload's own flag (ok) is not looked at: state 0 alone decides the broadcast. The
    	// listener gets the result the caller supplied, which is the original watch from
    	// addNewWatch and null from delWatch and modWatch.
    	UserManager.getWatchEntityManager().upload(context, watch, delete, (state, msg, ok) -> {
    		if (state == 0) {
    			notifyLoginEntityListener(0, null, StaticDataArea.loginEntity);
    		}
    		if (listener != null) {
    			listener.onResult(state, msg, result);
    		}
    	});
    }
    
    @Override
    public void querySharedInfo(Context context,int page, int pageSize,int shareId,OnRequestListener<CommentInfo> listener) {
        // Page, page size and share id go straight into RunFriendCoder, which also serves
        // querySharedFromShareId.
        RunFriendCoder coder = RunFriendCoder.newInstance(context,page, pageSize,shareId);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void querySharedFromShareId(Context context,int shareId,OnRequestListener<CommentInfo> listener) {
        // Fetches a single share by asking for page 0 with a page size of 1 for that share id.
        RunFriendCoder coder = RunFriendCoder.newInstance(context,0, 1,shareId);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void getMyShare(Context context,int page, int pageSize,OnRequestListener<CommentInfo> listener) {
        // Pages through the current user's own shares, getting a session first if needed.
        QueryMyShareCoder coder = QueryMyShareCoder.newInstance(context,page, pageSize);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    /**
     * Requests are merged per login id. Ids that already have a pending request are not sent
     * again; only the other ids go in a new request. Its listener is attached to every id in the
     * list and is answered by each request that covers one of them.
     */
    @Override
    public void getPhoto(Context context, final List<String> loginIds, OnRequestListener<List<UserPhotoHolder>> listener) {
        // newIds collects only the ids that had no waiting entry; those are the ids this call
        // sends and later clears.
        final List<String> newIds = new ArrayList<String>();
        synchronized (requestLoginIds) {
            for(int i=0;i<loginIds.size();i++){
                Vector<OnRequestListener<List<UserPhotoHolder>>> listeners = requestLoginIds.get(loginIds.get(i));
                if(listeners==null){
                    listeners = new Vector<OnRequestListener<List<UserPhotoHolder>>>();
                    listeners.add(listener);
                    requestLoginIds.put(loginIds.get(i),listeners);
                    newIds.add(loginIds.get(i));
                }
                else{
                    listeners.add(listener);
                    // Example: a request for [a, b] is in flight and another asks for [b, c].
                    // Because b is pending, the second listener is queued under b and c, and a
                    // new call is made for c only.
                }
            }
        }
        // No request is made when every id is already pending or when loginIds is empty. In the
        // empty case the listener is never called.
        if(!newIds.isEmpty()){
            QueryUserPhotoCoder coder = QueryUserPhotoCoder.newInstance(context, newIds);
            coder.setOnRequestListener(new OnRequestListener<List<UserPhotoHolder>>() {
                @Override
                public void onResult(int state, String msg, List<UserPhotoHolder> t) {
                    // The answer for the whole batch, t, goes to every listener queued under each
                    // id of this batch. Then the id's entry is removed so that a later getPhoto
                    // for it sends a new request. A listener queued under two of these ids is
                    // called once for each.
                    for(int i=0;i<newIds.size();i++){
                        Vector<OnRequestListener<List<UserPhotoHolder>>> listeners = requestLoginIds.get(newIds.get(i));
                        if(listeners!=null){
                            for(OnRequestListener<List<UserPhotoHolder>> l:listeners){
                                l.onResult(state, msg, t);                  
                            }
                        }
                        requestLoginIds.remove(newIds.get(i));
                    }
                }
            });
            execUnloginCoder(context, coder);
        }
    }
    
    @Override
    public void share(final Context context,final GpsLocus gpsLocus,final String remark, final OnRequestListener<Boolean> listener) {
        // Without a session this auto-logs in and calls itself again on success, so the share is
        // sent once the login holds. A failed login is reported to the listener with a null
        // result.
        if(!isLogined()){
            autoLogin(context, new OnRequestListener<LoginEntity>() {
                @Override
                public void onResult(int state, String msg, LoginEntity t) {
                	LogPrinter.i("login state:"+state);
                    if(state==0){
                        share(context, gpsLocus, remark, listener);
                    }else{
                        if(listener!=null){
                            listener.onResult(state, msg, null);
                        }
                    }
                }
            });
            return ;
        }
        // userId stays empty if the session entity is gone by this point; otherwise the user's id
        // is sent with the share.
        String userId = "";
        if(StaticDataArea.loginEntity!=null){
            userId = StaticDataArea.loginEntity.getUser().getId();
        }
        ShareGpsLocusCoder coder = ShareGpsLocusCoder.newInstance(context,gpsLocus,remark,userId);
        coder.setOnRequestListener(listener);
        // Executed directly because the session was checked above, unlike the methods that use
        // execUnloginCoder.
        coder.execute();
    }
    
    @Override
    public void shareStep(final Context context,final StepCount stepCount, final StepCheckin checkin,final String watchType, final String remark, final OnRequestListener<Boolean> listener) {
        // Same login-then-retry pattern as share, with step count, checkin, watch type and remark
        // in place of a GPS track.
        if(!isLogined()){
            autoLogin(context, new OnRequestListener<LoginEntity>() {
                @Override
                public void onResult(int state, String msg, LoginEntity t) {
                	LogPrinter.i("login state:"+state);
                    if(state==0){
                        shareStep(context, stepCount, checkin, watchType,remark, listener);
                    }else{
                        if(listener!=null){
                            listener.onResult(state, msg, null);
                        }
                    }
                }
            });
            return ;
        }
        String userId = "";
        if(StaticDataArea.loginEntity!=null){
            userId = StaticDataArea.loginEntity.getUser().getId();
        }
        ShareStepCoder coder = ShareStepCoder.newInstance(context, stepCount, checkin, watchType, remark, userId);
        coder.setOnRequestListener(listener);
        coder.execute();
    }
    
    @Override
    public void sharePraise(final Context context,final String loginId, final String nickName,final String shareId,final boolean isPraise, final OnRequestListener<Boolean> listener) {
        // isPraise picks the overload: with true the one that also takes nickName is used,
        // otherwise the shorter one without it.
        SharePraiseCoder coder = null;
        if(isPraise){
            coder = SharePraiseCoder.newInstance(context, loginId, nickName, shareId);
        }
        else{
            coder = SharePraiseCoder.newInstance(context, loginId, shareId);
        }
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void commentShare(Context context,String loginId,String nickName,String shareId,String content,OnRequestListener<ShareResult> listener) {
        // The three comment methods share ShareCommentCoder and differ only by overload: five
        // arguments here, seven in commentRet with the replied-to retLoginId and retNickName, and
        // three in delComment.
        ShareCommentCoder coder = ShareCommentCoder.newInstance(context, loginId, nickName, shareId, content);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void commentRet(Context context,String loginId,String nickName,String shareId,String retLoginId,String retNickName,String content,OnRequestListener<ShareResult> listener) {
        // Reply form: retLoginId and retNickName name the comment being answered, and the rest
        // matches commentShare.
        ShareCommentCoder coder = ShareCommentCoder.newInstance(context, loginId, nickName, shareId,retLoginId,retNickName,content);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void delComment(Context context,String id,String shareId,OnRequestListener<ShareResult> listener) {
        // Three-argument overload taking only the comment id and share id.
        ShareCommentCoder coder = ShareCommentCoder.newInstance(context, id, shareId);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void uploadStepCountData(Context context,List<StepCount> data,OnRequestListener<UploadResultHolder> listener) {
        // Null or empty data returns without sending and without calling the listener, so a caller
        // must not wait for a result in that case. The same guard opens each upload method below.
        if(data==null||data.size()==0){
            return ;
        }
        UploadStepCountEntityCoder coder = UploadStepCountEntityCoder.newInstance(context,data);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void uploadBPMCountData(Context context,List<BPMCount> data,OnRequestListener<UploadResultHolder> listener) {
        // Same empty-data guard; BPM records otherwise go through execUnloginCoder like step
        // counts.
        if(data==null||data.size()==0){
            return ;
        }
        UploadBPMCountEntityCoder coder = UploadBPMCountEntityCoder.newInstance(context,data);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void uploadStepCheckData(Context context,List<StepCheckin> data,OnRequestListener<UploadResultHolder> listener) {
        // Same guard and path, for step check-in records.
        if(data==null||data.size()==0){
            return ;
        }
        UploadStepCheckinCoder coder = UploadStepCheckinCoder.newInstance(context,data);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void uploadGpsCheckinData(Context context,List<GpsCheckin> data,OnRequestListener<UploadResultHolder> listener) {
        // Same guard and path, for GPS check-in records.
        if(data==null||data.size()==0){
            return ;
        }
        UploadGpsCheckinEntityCoder coder = UploadGpsCheckinEntityCoder.newInstance(context,data);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void uploadGpsLocusData(Context context,List<GpsLocus> data,OnRequestListener<UploadResultHolder> listener) {
        // Same guard and path, for GPS track records.
        if(data==null||data.size()==0){
            return ;
        }
        UploadGpsLocusEntityCoder coder = UploadGpsLocusEntityCoder.newInstance(context,data);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void downloadStepCountData(Context context,String syncTime,int page,int pageSize,OnRequestListener<DataHolder<StepCount>> l) {
        // syncTime, page and pageSize are passed to the coder as given, and the paged result
        // arrives as a DataHolder. The download methods below follow the same pattern for their
        // record types.
        DownloadStepCountActionCoder coder = DownloadStepCountActionCoder.newInstance(context, syncTime, page, pageSize);
        coder.setOnRequestListener(l);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void downloadBPMCountData(Context context,String syncTime,int page,int pageSize,OnRequestListener<DataHolder<BPMCount>> l) {
        // BPM records, paged like the step counts above.
        DownloadBPMCountActionCoder coder = DownloadBPMCountActionCoder.newInstance(context, syncTime, page, pageSize);
        coder.setOnRequestListener(l);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void downloadStepCheckinData(Context context,String syncTime,int page,int pageSize,OnRequestListener<DataHolder<StepCheckin>> l) {
        DownloadStepCheckinActionCoder coder = DownloadStepCheckinActionCoder.newInstance(context, syncTime, page, pageSize);
        coder.setOnRequestListener(l);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void downloadGpsCheckinData(Context context,String syncTime,int page,int pageSize,OnRequestListener<DataHolder<GpsCheckin>> l) {
        DownloadGpsCheckinActionCoder coder = DownloadGpsCheckinActionCoder.newInstance(context, syncTime, page, pageSize);
        coder.setOnRequestListener(l);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void downloadGpsLocusData(Context context,String syncTime,int page,int pageSize,OnRequestListener<DataHolder<GpsLocus>> l) {
        DownloadGpsLocusActionCoder coder = DownloadGpsLocusActionCoder.newInstance(context, syncTime, page, pageSize);
        coder.setOnRequestListener(l);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void modUserField(Context context,final String fieldName,final String fieldValue,OnRequestListener<Boolean> listener) {
        ModUserFieldCoder coder = ModUserFieldCoder.newInstance(context,fieldName, fieldValue);
        coder.setOnRequestListener(new OnRequestListener<Boolean>() {
            @Override
            public void onResult(int state, String msg, Boolean t) {
                // Locally the session user is changed by reflection on the UserEntity field named
                // fieldName. A field declared as primitive int gets Integer.parseInt(fieldValue),
                // and any other type gets the string itself. Example: "170" on an int field stores
                // 170; on a String field it stores "170".
                if(state==0&&StaticDataArea.loginEntity!=null){
                    try{
                        Field userField = UserEntity.class.getDeclaredField(fieldName);
                        if(userField!=null){
                            LogPrinter.i("mod field :"+userField+", type :"+userField.getType());
                            userField.setAccessible(true);
                            if(int.class.equals(userField.getType())){
                                userField.set(StaticDataArea.loginEntity.getUser(), Integer.parseInt(fieldValue));
                            }
                            else{
                                userField.set(StaticDataArea.loginEntity.getUser(), fieldValue);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                } 
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void modUserFields(Context context, final String[] fieldName, final String[] fieldValue, OnRequestListener<Boolean> listener) {
    	ModUserFieldCoder coder = ModUserFieldCoder.newInstance(context,fieldName, fieldValue);
        coder.setOnRequestListener(new OnRequestListener<Boolean>() {
            @Override
            public void onResult(int state, String msg, Boolean t) {
                if(state==0&&StaticDataArea.loginEntity!=null){
                    try{
                    	// Fields are set in array order and the loop stops at the first exception,
                    	// so later fields keep their old local values. fieldValue needs at least
                    	// fieldName.length entries; a shorter array throws inside the try and is
                    	// handled the same way.
                    	for(int i=0;i<fieldName.length;i++){
	                        Field userField = UserEntity.class.getDeclaredField(fieldName[i]);
	                        if(userField!=null){
	                            LogPrinter.i("mod field :"+userField+", type :"+userField.getType());
	                            userField.setAccessible(true);
	                            if(int.class.equals(userField.getType())){
	                                userField.set(StaticDataArea.loginEntity.getUser(), Integer.parseInt(fieldValue[i]));
	                            }
	                            else{
	                                userField.set(StaticDataArea.loginEntity.getUser(), fieldValue[i]);
	                            }
	                        }
                    	}
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                } 
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void modUserExtendField(Context context,final String fieldName, final String fieldValue,OnRequestListener<Boolean> listener) {
        ModUserExtendFieldCoder coder = ModUserExtendFieldCoder.newInstance(context,fieldName, fieldValue);
        coder.setOnRequestListener(new OnRequestListener<Boolean>() {
            @Override
            public void onResult(int state, String msg, Boolean t) {
                if(state==0&&StaticDataArea.loginEntity!=null){
                    try{
                        Field userExtendField = UserExtend.class.getDeclaredField(fieldName);
                        if(userExtendField!=null){
                        	LogPrinter.i("mod userExtendField :"+userExtendField);
	                        userExtendField.setAccessible(true);
	                        // UserExtend fields are matched against the boxed types Integer and
	                        // Float, and a value for any other field type is set as the raw
	                        // string. Example: "2.5" for a Float field becomes 2.5f.
	                        if(userExtendField.getType()==Integer.class){
	                        	userExtendField.set(StaticDataArea.loginEntity.getUserExtend(), Integer.parseInt(fieldValue));
	                        }else if(userExtendField.getType()==Float.class){
	                        	userExtendField.set(StaticDataArea.loginEntity.getUserExtend(), Float.parseFloat(fieldValue));
	                        }
	                        else{
	                        	userExtendField.set(StaticDataArea.loginEntity.getUserExtend(), fieldValue);
	                        }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                } 
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        // The listener is attached before this check, so callbackResult runs the same local
        // update, ghost store and broadcast as a server success, with no request sent.
        if (UserManager.getInstance().isLogin()) {
            // A newer account has no session on this server: its settings are kept in its login on the phone.
            coder.callbackResult(0, null, true);
            return;
        }
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void modUserExtendFields(Context context, final String[] fieldName, final String[] fieldValue,OnRequestListener<Boolean> listener) {
    	ModUserExtendFieldCoder coder = ModUserExtendFieldCoder.newInstance(context,fieldName, fieldValue);
        coder.setOnRequestListener(new OnRequestListener<Boolean>() {
            @Override
            public void onResult(int state, String msg, Boolean t) {
                if(state==0&&StaticDataArea.loginEntity!=null){
                    try{
                    	// Works like modUserExtendField for several fields: array order, stop at
                    	// the first failure, and the same shortcut for UserManager accounts below.
                    	for(int i=0;i<fieldName.length;i++){
	                        Field userExtendField = UserExtend.class.getDeclaredField(fieldName[i]);
	                        if(userExtendField!=null){
	                        	LogPrinter.i("mod userExtendField :"+userExtendField);
		                        userExtendField.setAccessible(true);
		                        if(userExtendField.getType()==Integer.class){
		                        	userExtendField.set(StaticDataArea.loginEntity.getUserExtend(), Integer.parseInt(fieldValue[i]));
		                        }else if(userExtendField.getType()==Float.class){
		                        	userExtendField.set(StaticDataArea.loginEntity.getUserExtend(), Float.parseFloat(fieldValue[i]));
		                        }
		                        else{
		                        	userExtendField.set(StaticDataArea.loginEntity.getUserExtend(), fieldValue[i]);
		                        }
	                        }
                    	}
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                } 
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        if (UserManager.getInstance().isLogin()) {
            // A newer account has no session on this server: its settings are kept in its login on the phone.
            coder.callbackResult(0, null, true);
            return;
        }
        execUnloginCoder(context,coder);
    }
    
    
    /**
     * Gate for every request that needs a session. Without one, autoLogin runs and the coder is
     * executed only on state 0; any other state is passed to callbackResult with the login's
     * message and a null result. Because login folds concurrent attempts, several coders waiting
     * at once share one login request.
     */
    private void execUnloginCoder(Context context,final ProtocolCoder<?> packageCoder){
        if(!isLogined()){
            autoLogin(context, new OnRequestListener<LoginEntity>() {
                @Override
                public void onResult(int state, String msg, LoginEntity t) {
                    if(state==0){
                        if(packageCoder!=null) packageCoder.execute();
                    }
                    else{
                        if(packageCoder!=null) packageCoder.callbackResult(state, msg, null);
                    }
                }
            });
            return ;
        }
        // With a session the coder runs at once; packageCoder must be non-null on this path.
        packageCoder.execute();
    }
    
    @Override
    public void getUserExtend(Context context,OnRequestListener<UserExtend> listener) {
        GetUserExtendCoder coder = GetUserExtendCoder.newInstance(context);
        coder.setOnRequestListener(new OnRequestListener<UserExtend>() {
            @Override
            public void onResult(int state, String msg, UserExtend t) {
                // A successful fetch replaces the session's UserExtend as a whole, then the ghost
                // is stored and the update broadcast before the caller hears.
                if(state==0&&StaticDataArea.loginEntity!=null){
                    StaticDataArea.loginEntity.setUserExtend(t);
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                }
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void getUser(Context context,OnRequestListener<UserEntity> listener) {
        GetUserCoder coder = GetUserCoder.newInstance(context);
        coder.setOnRequestListener(new OnRequestListener<UserEntity>() {
            @Override
            public void onResult(int state, String msg, UserEntity t) {
                // Same refresh pattern as getUserExtend, replacing the whole UserEntity.
                if(state==0&&StaticDataArea.loginEntity!=null){
                    StaticDataArea.loginEntity.setUser(t);
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                }
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void queryUserWatchs(Context context,OnRequestListener<WatchEntity[]> listener) {
        QueryUserWatchCoder coder = QueryUserWatchCoder.newInstance(context);
        coder.setOnRequestListener(new OnRequestListener<WatchEntity[]>() {
            @Override
            public void onResult(int state, String msg, WatchEntity[] t) {
                // The server's watch array replaces the session's array as returned.
                if(state==0&&StaticDataArea.loginEntity!=null){
                    StaticDataArea.loginEntity.setWatch(t);
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                }
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void delShare(Context context,String id,OnRequestListener<Boolean> listener) {
        DelMyShareCoder coder = DelMyShareCoder.newInstance(context,id);
        coder.setOnRequestListener(listener);
        execUnloginCoder(context,coder);
    }
    
    @Override
    public void setPhoto(Context context,final byte[] data,OnRequestListener<Boolean> listener) {
        SetPhotoCoder coder = SetPhotoCoder.newInstance(context,data);
        coder.setOnRequestListener(new OnRequestListener<Boolean>() {
            @Override
            public void onResult(int state, String msg, Boolean t) {
                if(state==0&&StaticDataArea.loginEntity!=null){
                    // Locally the photo is kept as the Base64 text of the same bytes that were
                    // uploaded. The callback reads data when the result arrives, so the array
                    // should stay unchanged until then.
                    StaticDataArea.loginEntity.getUser().setPhoto(Base64.encodeToString(data));
                    storeLoginEntityGhost();
                    notifyLoginEntityListener(state, msg, StaticDataArea.loginEntity);
                }
                if(listener!=null){
                    listener.onResult(state, msg, t);
                }
            }
        });
        execUnloginCoder(context,coder);
    }

	@Override
	public void sendSms(Context context, String phone, OnRequestListener<String> listener) {
		// Executed directly, with no login step first.
		SendSmsCoder coder = SendSmsCoder.newInstance(context,phone);
		coder.setOnRequestListener(listener);
		coder.execute();
	}

	@Override
	public void uploadFileToServer(Context context, String filePath, String pic_upload_type,OnRequestListener<String> listener) {
		UploadImageCoder coder = UploadImageCoder.newInstance(context,filePath,pic_upload_type);
    	coder.setOnRequestListener(listener);
    	execUnloginCoder(context,coder);
	}

	@Override
	public void uploadGroupFileToServer(Context context, String filePath,int groupId, OnRequestListener<String> listener) {
		// Same coder as uploadFileToServer, using the overload that takes groupId instead of
		// pic_upload_type.
		UploadImageCoder coder = UploadImageCoder.newInstance(context,filePath,groupId);
    	coder.setOnRequestListener(listener);
    	execUnloginCoder(context,coder);
	}

	@Override
	public void queryServerPicInfo(Context context, String pic_upload_type,OnRequestListener<ServerPicInfo> listener) {
		// Needs a session, unlike downPic below, which runs at once.
		QueryPicInfo coder = QueryPicInfo.newInstance(context,pic_upload_type);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void downPic(Context context, String pic_upload_type, String loginId,OnRequestListener<PicProfile> listener) {
		// Runs without first getting a session.
		DownPicCoder coder = DownPicCoder.newInstance(context,pic_upload_type,loginId);
		coder.setOnRequestListener(listener);
		coder.execute();
	}

	@Override
	public void getNewMsgTips(Context context,
			OnRequestListener<List<CommentMsg>> listener) {
		GetNewMsgTips coder = GetNewMsgTips.newInstance(context);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}
	
	@Override
	public void getNewMsgTipsCount(Context context, OnRequestListener<AllMsgNum> listener) {
		GetAllMsgNumCoder coder = GetAllMsgNumCoder.newInstance(context);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void getRankList(Context context, int pageSize, int page,boolean isGSeries,
			OnRequestListener<RankInfoList> listener) {
		// Argument order matters: pageSize comes before page here and in
		// QueryRankList.newInstance.
		QueryRankList coder = QueryRankList.newInstance(context, pageSize, page, isGSeries);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void getQrcode(Context context, OnRequestListener<String> listener) {
		GetQrcode coder = GetQrcode.newInstance(context);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryAllMsg(Context context,
			OnRequestListener<AllMsgEntity> listener, String... msgTypes) {
		// msgTypes is passed whole; a call with no types passes an empty array.
		QueryAllMsgCoder coder = QueryAllMsgCoder.newInstance(context, msgTypes);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}


	@Override
	public void createGroup(Context context, GroupInfo info,
			OnRequestListener<GroupInfo> listener) {
		CreateGroupCoder coder = CreateGroupCoder.newInstance(context, info);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void updateGroup(Context context, GroupInfo info, OnRequestListener<Boolean> listener) {
		UpdateGroupCoder coder = UpdateGroupCoder.newInstance(context, info);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryZone(Context context, String loginId, int page,
			int pageSize, OnRequestListener<CommentInfo> listener) {
		QueryZoneCoder coder = QueryZoneCoder.newInstance(context, loginId, page, pageSize);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryPersonStatInfo(Context context, String loginId,
			OnRequestListener<List<PersonStatInfo>> listener) {
		PersonStatInfoCoder coder = PersonStatInfoCoder.newInstance(context, loginId);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	// query types: 1 = my groups, 2 = all groups, 3 = search by name
	@Override
	public void queryMyGroupList(Context context, int page, int pageSize,OnRequestListener<List<GroupProfile>> listener) {
		// The my-groups query sends an empty name and uses the newInstance overload without
		// province and city.
		QueryGroupListCoder coder = QueryGroupListCoder.newInstance(context,QueryGroupListCoder.QUERY_MY_GROUP ,"",page, pageSize);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryAllGroupList(Context context, int page, int pageSize,String province,String city,
			OnRequestListener<List<GroupProfile>> listener) {
		// A null or empty province or city is sent as an empty string, so the coder never receives
		// null for them.
		QueryGroupListCoder coder = QueryGroupListCoder.newInstance(context,QueryGroupListCoder.QUERY_ALL_GROUP ,"",page, pageSize,TextUtils.isEmpty(province)?"":province,TextUtils.isEmpty(city)?"":city);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void searchGroup(Context context, String groupName, int page,
			int pageSize,String province,String city, OnRequestListener<List<GroupProfile>> listener) {
		// Same province and city handling as queryAllGroupList, with groupName as the search text.
		QueryGroupListCoder coder = QueryGroupListCoder.newInstance(context,QueryGroupListCoder.QUERY_SEARCH_GROUP ,groupName,page, pageSize,TextUtils.isEmpty(province)?"":province,TextUtils.isEmpty(city)?"":city);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryGroupRankList(Context context, int groupId, int pageSize,
			int page, boolean isGSeries, OnRequestListener<RankInfoList> listener) {
		// pageSize again precedes page in the arguments.
		QueryGroupRankList coder = QueryGroupRankList.newInstance(context, groupId, pageSize, page, isGSeries);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void joinGroup(Context context, int groupId,String applicationReason,
			OnRequestListener<Boolean> listener) {
		JoinGroupCoder coder = JoinGroupCoder.newInstance(context,groupId,applicationReason);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void leaveGroup(Context context, int groupId,
			OnRequestListener<Boolean> listener) {
		LeaveGroupCoder coder = LeaveGroupCoder.newInstance(context,groupId);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void verifyGroup(Context context, int id, int result,
			OnRequestListener<Boolean> listener) {
		// id and result are passed to VerifyGroupCoder unchanged.
		VerifyGroupCoder coder = VerifyGroupCoder.newInstance(context,id,result);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryGroupInfo(Context context, int groupId,
			OnRequestListener<GroupDetailInfo> listener) {
		QueryGroupInfoCoder coder = QueryGroupInfoCoder.newInstance(context,groupId);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

	@Override
	public void queryGroupMembers(Context context, int groupId, int page,
			int pageSize, OnRequestListener<List<GroupMember>> listener) {
		QueryGroupMembersCoder coder = QueryGroupMembersCoder.newInstance(context, groupId, page, pageSize);
		coder.setOnRequestListener(listener);
		execUnloginCoder(context,coder);
	}

    @Override
    public void initSessionId(Context context) {
        // The handshake runs only when NetworkUtils reports a usable network. It has no listener,
        // and without a network nothing happens and nothing is reported.
        if(NetworkUtils.ifNetworkEnable(context))
            HandShakeCoder.newInstance(context).execute();
    }
    
    
    
    @Override
    public void checkBindWechat(Context context, String loginId,OnRequestListener<Boolean> listener) {
    	// Executed directly, without the session gate.
    	CheckBindWechat coder = CheckBindWechat.newInstance(context,loginId);
    	coder.setOnRequestListener(listener);
    	coder.execute();
    }
    
}

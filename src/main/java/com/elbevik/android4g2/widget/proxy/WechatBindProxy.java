/*
 * Holds a single shared WeChat API handle and uses it to open an official account profile inside
 * WeChat. register has to come first: redirectToWeixinRank does nothing until an activity has been
 * registered. That method fetches a QR code string from the server and passes it as the jump
 * request's extMsg, and detach releases the handle.
 */
package com.elbevik.android4g2.widget.proxy;

import android.app.Activity;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.widget.ToastUtil;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatBindProxy {
	private IWXAPI api ;
	private Activity context;
	private static WechatBindProxy mInstance;
	private String APP_ID = "YOUR_WECHAT_APP_ID";
	private OnRedirectSuccessListener mOnRedirectSuccessListener;
	
	private WechatBindProxy(){}
	
	/**
	 * The synchronized lazy creation gives every caller the same instance, which holds the
	 * activity registered most recently.
	 */
	public synchronized static WechatBindProxy getInstance(){
		if(mInstance == null){
			mInstance = new WechatBindProxy();
		}
		return mInstance;
	}
	
	public void register(Activity activity){
		this.context = activity;
	    // Each call replaces the activity and the API handle, and the third argument turns off the
	    // SDK's signature check.
	    api = WXAPIFactory.createWXAPI(context, APP_ID, false);
	    api.registerApp(APP_ID);
	}
	
	public void detach(){
		if(api != null){
			api.detach();
		}
	}

	public void redirectToWeixinRank(){
		if(context == null){
			return;
		}
		ToastUtil.showProgressDialog(context);
		InterfaceFactory.getQrcode(context,new OnRequestListener<String>() {
			@Override
			public void onResult(int state, String action, String result) {
				ToastUtil.hideProgressDialog(context);
				// Only state 0 counts as success, and the result string is forwarded unchanged as
				// extMsg.
				if(state == 0){
					performRedirect(result);
				}else{
					ToastUtil.showFailRetryToast(context);
				}
			}
		});
	}
	
	private void performRedirect(String extMsg){
		JumpToBizProfile.Req req = new JumpToBizProfile.Req();
		req.toUserName = "gh_000000000000"; // 公众号原始 ID
		req.profileType = 1;
		req.extMsg = extMsg;
		api.sendReq(req);
		// The listener fires once the request has been passed to sendReq, whatever sendReq
		// returns.
		if(mOnRedirectSuccessListener != null){
			mOnRedirectSuccessListener.onRedirect();
		}
	}
	
	public void seOnRedirectSuccessListener(OnRedirectSuccessListener l){
		mOnRedirectSuccessListener = l;
	}
	public interface OnRedirectSuccessListener{
		/**
		 * <br>Title:跳转成功
		 * <br>Description:
		 */
		void onRedirect();
	}

}

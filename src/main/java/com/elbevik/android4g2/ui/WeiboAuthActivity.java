/*
 * Shows a switch bound to the Sina Weibo authorization state through ShareSDK and lets the user
 * authorize or revoke it. bindSinaData sets the switch from isAuthValid and enables it only when
 * the logged-in user did not sign in through Sina Weibo. A tap calls performAuth, which either
 * starts authorize or removes the stored account. The listener that authorize installs receives
 * ShareSDK's result, posts it to the main looper, shows a toast and rebinds the switch to the new
 * state.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.InitManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.widget.SwitchView;

import java.util.HashMap;

public class WeiboAuthActivity extends ActivityBase {

	private TextView tvSinaTitle;
	private TextView tvTencentTitle;
	private SwitchView btnSinaSwitch;
	private SwitchView btnTencentSwitch;


	/**
	 * A single platform instance serves both for reading the authorization state and for
	 * authorizing. It is created after InitManager.init.
	 */
	private SinaWeibo mSinaWeibo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_weibo_auth);
		InitManager.init(this);
		mSinaWeibo=new SinaWeibo();
		initData();
	}


	private void initData() {
		tvSinaTitle = (TextView) findViewById(R.id.fragment_weibo_auth_sina_tv_title);
		btnSinaSwitch = (SwitchView) findViewById(R.id.fragment_weibo_auth_sina_btn_switch);
		bindSinaData();
	}
	
	private void bindSinaData(){
		tvSinaTitle.setText(R.string.sina_weibo);
		// The switch position always comes from the platform's stored authorization, not from the
		// user's last tap.
		btnSinaSwitch.setChecked(mSinaWeibo.isAuthValid());
		btnSinaSwitch.setEnabled(checkEnable(mSinaWeibo));
		btnSinaSwitch
		.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {
			
			@Override
			public void onSwitch(SwitchView sv, boolean isOn) {
				// isOn is not consulted; the current authorization decides the direction. If
				// authorization is valid the account is revoked, otherwise authorization starts.
				performAuth(!mSinaWeibo.isAuthValid(), mSinaWeibo);
			}
		});
	}
	
	/**
	 * Returns true only when the platform name matches and the login id lacks that platform's
	 * prefix. For example, login id "sinaweibo_42" makes the Sina switch disabled. Any exception,
	 * such as no login entity, and any other platform leave the result false.
	 */
	private boolean checkEnable(Platform plat) {
		String name = plat.getName();
		boolean isCheck = false;
		try {
			if (TencentWeibo.NAME.equals(name)) {
				isCheck = !AppStudio.getInstance().getLoginEntity().getUser()
						.getLoginId().startsWith("qqweibo_");
			} else if (SinaWeibo.NAME.equals(name)) {
				isCheck = !AppStudio.getInstance().getLoginEntity().getUser()
						.getLoginId().startsWith("sinaweibo_");
			}
		} catch (Exception e) {
		}
		return isCheck;
	}


	/**
	 * When revoking, removeAccount(true) drops the stored credentials and the switch is rebound
	 * right away, because no listener callback is waited on in this branch.
	 */
	public void performAuth(boolean isAuthing, Platform plat) {
		if (isAuthing) {
			authorize(plat);
		} else {
			plat.removeAccount(true);// 取消
			bindSinaData();
		}
	}

	private void authorize(final Platform localPlat) {
		localPlat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// Each callback posts its UI work to the main looper, so the toast, dialog and
				// switch updates run on the UI thread whichever thread ShareSDK calls from.
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						showToast(R.string.authorize_fail);
						dismissProgressDialog();
						bindSinaData();
					}
				});
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						showToast(R.string.authorize_success);
						dismissProgressDialog();
						bindSinaData();
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						showToast(R.string.authorize_cancel);
						dismissProgressDialog();
						bindSinaData();
					}
				});
			}
		});
		
		localPlat.SSOSetting(false);
		// showUser(null) asks for the signed-in user's own profile. ShareSDK authorizes first when
		// needed and reports the outcome to the listener set above.
		localPlat.showUser(null);
	}
}

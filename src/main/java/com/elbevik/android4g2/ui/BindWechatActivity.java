/*
 * Prompts the user to bind WeChat, registering with the WechatBindProxy singleton so that its
 * redirect callback closes the screen, and recording in ShareData that the prompt was shown. Every
 * way out, the close icon or a redirect, passes through finish. finish then opens the
 * phone-binding screen when online, the user has no phone, and that screen has not been shown
 * before. onDestroy detaches from the proxy.
 */
package com.elbevik.android4g2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.widget.proxy.WechatBindProxy;

public class BindWechatActivity extends Activity implements View.OnClickListener,WechatBindProxy.OnRedirectSuccessListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_wechat);

		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.bg_wechat_down).setOnClickListener(this);
		
		WechatBindProxy.getInstance().register(this);
		WechatBindProxy.getInstance().seOnRedirectSuccessListener(this);
		
		ShareData.setNotifiedBindWechat(this);
	}

	public static void show(Activity activity) {
		Intent intent = new Intent(activity, BindWechatActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
		showBindPhoneActivityIfNeed(AppStudio.getInstance().getLoginEntity());
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call made in onCreate.
		WechatBindProxy.getInstance().detach();	
	}

	/** 提示绑定手机号 **/
	private void showBindPhoneActivityIfNeed(LoginEntity loginEntity) {
		if (InterfaceFactory.isOnline()) {
			// BindedPhoneActivity sets the shown flag as soon as it opens, so after it has opened
			// once this check keeps it from opening again while the flag stays set.
			if (TextUtils.isEmpty(loginEntity.getUser().getPhone()) && !AppStudio.getInstance().isShowedBindPhoneActivity()) {/** 未绑定 **/
				BindedPhoneActivity.show(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg_wechat_down:
			WechatBindProxy.getInstance().redirectToWeixinRank();
			break;
		case R.id.iv_close:
			finish();
			break;
		}
	}


	@Override
	public void onRedirect() {
		finish();
	}

}

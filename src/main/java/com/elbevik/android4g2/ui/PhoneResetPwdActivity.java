/*
 * Last step of a phone-based password reset. The mobile number, vid and vcode arrive as extras set
 * by showPhoneResetPwdActivity, and the screen closes at once if any of them is null or empty. The
 * new password is validated against its repeat and sent with those three values through
 * resetPwdThirdStep. On success it broadcasts ACTION_ACCOUNT with the phone number and finishes.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.widget.ToastUtil;

public class PhoneResetPwdActivity extends ActivityBase implements View.OnClickListener{
	private EditText inputPwd;
	private EditText againInputPwd;
	private Button regBtn;
	/**
	 * Kept as a field because regSuccess reads the value that performReset stored just before
	 * calling it.
	 */
	private String pwd;
	
	private String mobileNum;
	private String vid;
	private String vcode;
	
	private static final String KEY_MOBILENUM = "MOBILENUM";
	private static final String KEY_VID = "VID";
	private static final String KEY_VCODE = "VCODE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_resetpwd);
		
		inputPwd=(EditText)findViewById(R.id.activity_register_edt_account);
		againInputPwd=(EditText)findViewById(R.id.activity_again_edt_account);
		regBtn=(Button)findViewById(R.id.activity_register_btn_register);
		regBtn.setOnClickListener(this);
		
		mobileNum = getIntent().getStringExtra(KEY_MOBILENUM);
		vid = getIntent().getStringExtra(KEY_VID);
		vcode = getIntent().getStringExtra(KEY_VCODE);
		if (isParamsEmpty()) {
			finish();
		}
	}
	
	private boolean isParamsEmpty() {
		return TextUtils.isEmpty(mobileNum) || TextUtils.isEmpty(vid) || TextUtils.isEmpty(vcode);
	}

	@Override
	public void onClick(View v) {
		performReset();
	}
	
	private void performReset() {
		pwd=inputPwd.getText().toString().trim();
		String  againPwd=againInputPwd.getText().toString().trim();//再次输入密码，非法提示输入
		// Unlike the change-password screen, the format is checked before the repeat is looked at.
		// For example, "abc12" with an empty repeat shows the limit error.
		if(TextUtils.isEmpty(pwd)){
			ToastUtil.showToastRes(context, R.string.password_not_null);
		}else if(!pwd.matches("[a-zA-Z0-9_]{6,16}")){
			ToastUtil.showToastRes(context, R.string.password_limit_error);
		}
		else if(TextUtils.isEmpty(againPwd)){
			ToastUtil.showToastRes(context, R.string.password_again);
		}else if(!againPwd.equals(pwd)){
			ToastUtil.showToastRes(context, R.string.password_confirm_diferrent);
		}else{
		regSuccess();
		}
	}

	public void regSuccess(){
		ToastUtil.showProgressDialog(this);
		// pwd is sent as trimmed in performReset. vid and vcode are the values received from the
		// starting intent.
		InterfaceFactory.resetPwdThirdStep(this, mobileNum, pwd, vid, vcode, new OnRequestListener<Boolean>() {
			@Override
			public void onResult(int retCode, String msg, Boolean is) {
				ToastUtil.hideProgressDialog(PhoneResetPwdActivity.this);
				if (retCode==0) {
					ToastUtil.showToastRes(context, R.string.update_success);
					// 发送广播
					Intent intent = new Intent("ACTION_ACCOUNT");
					intent.putExtra("ACTION_ACCOUNT_PHONE", mobileNum);
					sendBroadcast(intent);
					finish();
				}else{
					// Any nonzero code shows the server's message text.
					ToastUtil.showToast(context, msg);
				}
			}
		});
	}
	
	/**
	 * The parameter order is vid, mobileNum, vcode, which differs from resetPwdThirdStep. Callers
	 * must pass the values in this order or the extras end up swapped.
	 */
	public static void showPhoneResetPwdActivity(Context context, String vid, String mobileNum, String vcode) {
		Intent intent = new Intent(context, PhoneResetPwdActivity.class);
		intent.putExtra(KEY_VID, vid);
		intent.putExtra(KEY_MOBILENUM, mobileNum);
		intent.putExtra(KEY_VCODE, vcode);
		context.startActivity(intent);
	}
}

/*
 * Lets a signed-in user change their password from three fields: old, new and new again. The login
 * entity comes from a listener registered in onCreate, or from AppStudio if that listener has not
 * delivered one. btnRightClick checks the fields in a fixed order and compares the hashed old
 * password with the stored user password. When the checks pass, it sends the hashed new password
 * through InterfaceFactory.modUserField. Submitting works from the right title button or from the
 * GO key on the last field.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.util.StringUtils;
import com.elbevik.android4g2.widget.ToastUtil;

public class ModifyPwdActivity extends ActivityBase implements TextView.OnEditorActionListener{
	
	private EditText et_pwd_old;
	private EditText et_pwd_new;
	private EditText et_pwd_new_again;
	
	/**
	 * Set only when the login listener reports code 0, so it can still be null when the user
	 * submits; btnRightClick fills it from AppStudio in that case.
	 */
	private LoginEntity mLoginEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		et_pwd_old = (EditText) findViewById(R.id.et_pwd_old);
		et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
		et_pwd_new_again = (EditText) findViewById(R.id.et_pwd_new_again);
		
		tvBtnRight.setText(R.string.modify_submit);
		// Only the confirmation field gets the editor listener, so GO on the earlier fields does
		// not submit.
		et_pwd_new_again.setOnEditorActionListener(this);
		
		InterfaceFactory.regLoginEntityListener(this, new OnRequestListener<LoginEntity>() {
			@Override
			public void onResult(int retCode, String msg, LoginEntity entity) {
				if (retCode == 0) {
					mLoginEntity = entity;
				}
			}
		});
	}
	
	@Override
	protected void btnRightClick() {
		final String oldPwd = et_pwd_old.getText().toString().trim();
		final String pwd = et_pwd_new.getText().toString().trim();
		final String pwdAgain = et_pwd_new_again.getText().toString().trim();
		
		if (TextUtils.isEmpty(oldPwd)) {
			ToastUtil.showToastRes(context, R.string.old_password_null);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToastRes(context, R.string.new_password_null);
		} else if (TextUtils.isEmpty(pwdAgain)) {
			ToastUtil.showToastRes(context, R.string.password_again_not_null);
		} else if (!pwd.matches("[a-zA-Z0-9_]{6,16}")) {
			ToastUtil.showToastRes(context, R.string.password_limit_error);
		} else if (!pwd.equals(pwdAgain)) {
			ToastUtil.showToastRes(context, R.string.password_differente);
		} else {
			if (mLoginEntity == null) {
				mLoginEntity = AppStudio.getInstance().getLoginEntity();
			}
			// Both sides go through StringUtils.md5Password, so the stored user password must hold
			// the same hashed form for this comparison to succeed.
			if (!StringUtils.md5Password(oldPwd).equals(mLoginEntity.getUser().getPassword())) {
				ToastUtil.showToastRes(context, R.string.old_password_error);
			} else {
				// The early return skips the progress dialog, so nothing needs hiding on this
				// path.
				if (StringUtils.md5Password(pwd).equals(mLoginEntity.getUser().getPassword())) {
					ToastUtil.showToastRes(context, R.string.new_old_password_same);
					return;
				}
				ToastUtil.showProgressDialog(this);
				
				InterfaceFactory.modUserField(this, "password", StringUtils.md5Password(pwd), new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int retCode, String msg, Boolean t) {
						// The dialog is hidden before the switch, so it closes for every return
						// code. Codes other than 0, -2, 403 and 500 show no message.
						ToastUtil.hideProgressDialog(ModifyPwdActivity.this);
						switch (retCode) {
						case 0:
							ToastUtil.showSuccessToast(ModifyPwdActivity.this);
							finish();
							break;
						case -2:
						case 403:
							ToastUtil.showFailRetryToast(ModifyPwdActivity.this.getApplicationContext());
							break;
						case 500:
							ToastUtil.showToast(ModifyPwdActivity.this.getApplicationContext(), msg);
							break;
						}
					}
				});
			}
		}
	}
	
	public static void show(Context context) {
		Intent intent = new Intent(context, ModifyPwdActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			btnRightClick();
			break;
		}
		// Returns true for every action, so the event is consumed even when the action is not GO.
		return true;
	}
}

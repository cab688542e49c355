/*
 * Finishes sign-up for the phone number passed in the intent: the user enters a password twice,
 * which is checked and sent to registerUser, and on success the activity logs in with it. After
 * login it saves the account and password through ShareData, sets the user's phone field on the
 * server, then opens InitUserInfoActivity. The isRegisiter flag routes the button. Before
 * registration succeeds a click validates and registers; afterwards each click retries login,
 * whose success runs regSuccess again.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.util.AnimUtils;
import com.elbevik.android4g2.widget.ToastUtil;

public class SetPwdActivity extends ActivityBase implements View.OnClickListener {

	private Button regBtn;
	private EditText inputPwd;
	private EditText inputPwdAgain;
	private View parent_edt_pwd;
	private View parent_edt_pwd_again;
	/**
	 * Extra key shared by showSetPwdActivity and onCreate.
	 */
	private static final String KEY_PHONE = "PHONE";
	private String phone;
	/**
	 * Trimmed password kept from performReg so that login and regSuccess reuse it.
	 */
	private String pwd;
	private boolean isRegisiter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_setpwd);
		translateTitleBg();
		inputPwd = (EditText) findViewById(R.id.activity_register_edt_pwd);
		inputPwdAgain = (EditText) findViewById(R.id.activity_register_edt_pwd_again);
		regBtn = (Button) findViewById(R.id.activity_register_btn_register);
		parent_edt_pwd = findViewById(R.id.parent_edt_pwd);
		parent_edt_pwd_again = findViewById(R.id.parent_edt_pwd_again);
		regBtn.setOnClickListener(this);
		phone = getIntent().getStringExtra(KEY_PHONE);
		// Without a phone number there is nothing to register, so the screen closes.
		if (TextUtils.isEmpty(phone)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (isRegisiter) {
			login();
		} else {
			performReg();
		}
	}

	private void performReg() {
		pwd = inputPwd.getText().toString().trim();
		String pwdAgain = inputPwdAgain.getText().toString().trim();
		boolean isValid = true;
		// Checks run in order and only the first failure is reported, with its field shaken.
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToastRes(context, R.string.password_not_null);
			isValid = false;
			AnimUtils.shakeHorAnim(parent_edt_pwd);
			inputPwd.requestFocus();
		} else if (TextUtils.isEmpty(pwdAgain)) {
			ToastUtil.showToastRes(context, R.string.password_again_not_null);
			isValid = false;
			AnimUtils.shakeHorAnim(parent_edt_pwd_again);
			inputPwdAgain.requestFocus();
		} else if (!pwd.matches("[a-zA-Z0-9_]{6,16}")) {
			ToastUtil.showToastRes(context, R.string.password_limit_error);
			isValid = false;
			AnimUtils.shakeHorAnim(parent_edt_pwd);
		} else if (!pwd.equals(pwdAgain)) {
			ToastUtil.showToastRes(context, R.string.password_differente);
			isValid = false;
			AnimUtils.shakeHorAnim(parent_edt_pwd_again);
		}
		if (isValid) {
			ToastUtil.showProgressDialog(this);
			isRegisiter = false;
			InterfaceFactory.registerUser(context, phone, phone, pwd, true, new OnRequestListener<LoginEntity>() {
				@Override
				public void onResult(int state, String msg, LoginEntity entity) {
					ToastUtil.hideProgressDialog(SetPwdActivity.this);
					// States other than 0, 403, -2 and 500 only hide the progress dialog.
					switch (state) {
					case 0:
						// From here on a button click retries login instead of registering again.
						isRegisiter = true;
						login();
						break;
					case 403:
					case -2:
						ToastUtil.showFailRetryToast(getApplicationContext());
						break;
					case 500:
						ToastUtil.showToast(getApplicationContext(), msg);
						break;
					}
				}
			});
		}
	}

	private void regState() {
		// Once login starts, the password fields and back button are locked so the password used
		// stays the registered one.
		inputPwd.setEnabled(false);
		inputPwdAgain.setEnabled(false);
		btnLeft.setVisibility(View.INVISIBLE);
	}

	private void login() {
		ToastUtil.showProgressDialog(this);
		regState();
		InterfaceFactory.login(this, phone, pwd, new OnRequestListener<LoginEntity>() {
			@Override
			public void onResult(int state, String msg, LoginEntity entity) {
				ToastUtil.hideProgressDialog(SetPwdActivity.this);
				switch (state) {
				case 0:
					regSuccess();
					break;
				case 403:
				case -2:
					// The button now reads login, matching what a click does once isRegisiter is
					// set.
					regBtn.setText(R.string.login);
					ToastUtil.showFailRetryToast(getApplicationContext());
					break;
				case 500:
					ToastUtil.showToast(getApplicationContext(), msg);
					regBtn.setText(R.string.login);
					break;
				}
			}
		});
	}

	public void regSuccess() {
		ToastUtil.showProgressDialog(this);
		// Credentials are stored before the phone field update, so they stay saved even if that
		// call fails.
		ShareData.storeAccount(getBaseContext(), phone);
		ShareData.storeAccountPwd(getBaseContext(), pwd);
		ToastUtil.showProgressDialog(this);
		InterfaceFactory.modUserField(getApplicationContext(), "phone", phone, new OnRequestListener<Boolean>() {
			@Override
			public void onResult(int state, String msg, Boolean entity) {
				ToastUtil.hideProgressDialog(SetPwdActivity.this);
				switch (state) {
				case 0:
					ToastUtil.hideProgressDialog(SetPwdActivity.this);
					// On success the next screen opens and ActivityStack's exitMainBeforeActivity
					// is called.
					InitUserInfoActivity.show(context);
					ActivityStack.getInstance().exitMainBeforeActivity();
					break;
				case 403:
				case -2:
					// let the user retry binding the phone number
					regBtn.setText(R.string.login);
					ToastUtil.showFailRetryToast(getApplicationContext());
					break;
				case 500:
					ToastUtil.showToast(getApplicationContext(), msg);
					break;
				}
			}
		});
	}

	public static void showSetPwdActivity(Context context, String phone) {
		Intent intent = new Intent(context, SetPwdActivity.class);
		intent.putExtra(KEY_PHONE, phone);
		context.startActivity(intent);
	}

}

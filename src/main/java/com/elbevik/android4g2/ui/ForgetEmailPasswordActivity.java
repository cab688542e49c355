/*
 * Sends a password-recovery request for an email account. The trimmed input must be non-empty and
 * pass FormatUtils.isEmail, and then validEmail runs its own empty and FormatUtils.checkEmail
 * checks. Each failure shows a toast. A progress dialog is shown and findPwd called only after all
 * checks pass, and the callback reports the outcome and hides the dialog.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.util.FormatUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.ToastUtil;

public class ForgetEmailPasswordActivity extends ActivityBase{

	private String account;
	private EditText tvAccount;
	private Button btnRegister;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		
		tvAccount = (EditText) findViewById(R.id.activity_forget_password_edt_account);
		btnRegister = (Button) findViewById(R.id.activity_forget_password_btn_confirm);
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnFindPassword();
			}
		});
	}
	
	/**
	 * Returns true only for non-empty text that FormatUtils.checkEmail accepts; otherwise shows
	 * the matching toast and returns false.
	 */
	private boolean validEmail(String email) {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(email)) {
			ToastUtil.showToast(this, this.getString(R.string.email_null));
		} else {
			if (!FormatUtils.checkEmail(email)) {
				ToastUtil.showToastRes(getApplicationContext(), R.string.email_error);
			} else {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
	
	public void btnFindPassword() {
		// Stores the trimmed text in the account field, so leading or trailing spaces never reach
		// the checks or the request.
		account = tvAccount.getText().toString().trim();
		if (account.equals("")) {
			showToast(getStringForResource(R.string.account_not_null));
		}else if (!FormatUtils.isEmail(account)) {
			showToast(getStringForResource(R.string.not_valid_email_string));
		}else {
			if (validEmail(account)) {
				ToastUtil.showProgressDialog(this);
				InterfaceFactory.findPwd(getApplicationContext(), account, new OnRequestListener<Boolean>() {
							@Override
							public void onResult(int resultCode, String msg, Boolean t) {
								// Result code 0 opens a message dialog with no cancel button
								// saying the mail was sent. Code 500 shows the server's own
								// message as a toast, and any other code shows a generic retry
								// toast. The progress dialog is hidden after every branch.
								if (resultCode == 0) {
									ShowMsgDialog dialog = new ShowMsgDialog(ForgetEmailPasswordActivity.this);
									dialog.setMsgDialogTitle(ResourceUtil.getString(ForgetEmailPasswordActivity.this, R.string.send_success));
									dialog.setShowCancelBtn(false);
									dialog.setMsgText(ResourceUtil.getString(ForgetEmailPasswordActivity.this, R.string.find_msg));
									dialog.show();
								} else if(resultCode == 500){
									ToastUtil.showToast(getApplicationContext(), msg);
								}else {
									ToastUtil.showFailRetryToast(getApplicationContext());
								}
								ToastUtil.hideProgressDialog(ForgetEmailPasswordActivity.this);
							}
						});
				
			}
		}
	}

}

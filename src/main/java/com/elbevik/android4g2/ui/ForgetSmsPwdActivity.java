/*
 * Runs the SMS step of password recovery: it confirms that a phone number has an account, requests
 * a verification code, checks the code the user enters, then opens PhoneResetPwdActivity. The
 * get-code button trims and validates the number and looks it up, with answers cached in
 * existPhones; if the account exists it calls resetPwdFirstStep, whose returned vid is kept for
 * resetPwdSecondStep. Network callbacks report either through mUiHandler or by calling UI methods
 * directly. An SMS receiver registered in onCreate and unregistered in onDestroy writes an
 * incoming code into the code field.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.broadcast.SmsReceiver;
import com.elbevik.android4g2.util.FormatUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.TimerButton;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.HashMap;

public class ForgetSmsPwdActivity extends ActivityBase implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private TextView validTipsTv;
	private EditText validEt;
	private EditText etPhone;
	private TimerButton btnGetValidCode;
	private Button nextBtn;
	/**
	 * Set from the resetPwdFirstStep result, then passed to resetPwdSecondStep and to the next
	 * activity.
	 */
	private String vid;
	private String phoneNumber;

	/**
	 * Caches account-exists answers by trimmed phone number, so repeated taps for the same number
	 * skip the server lookup; failed lookups are not stored and go to the server again.
	 */
	private HashMap<String, Boolean> existPhones = new HashMap<String, Boolean>();

	private SmsReceiver smsBroadcast = new SmsReceiver();
	/**
	 * Routes results by what: 1 means the code was sent, -1 carries an error message in obj for a
	 * failed send, and 2 carries a message that is toasted after a failed code check.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendValidCodeSuccess();
				break;
			case -1:
				sendValidCodeFail(msg.obj.toString());
				break;
			case 2:
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_validcode);
		validTipsTv = (TextView) findViewById(R.id.reg_valid_tips_tv);
		validEt = (EditText) findViewById(R.id.et_reg_valid_code);
		etPhone = (EditText) findViewById(R.id.et_phone_input);
		btnGetValidCode = (TimerButton) findViewById(R.id.btn_get_validcode);
		nextBtn = (Button) findViewById(R.id.btn_next);
		validEt.setOnEditorActionListener(this);
		nextBtn.setOnClickListener(this);
		btnGetValidCode.setOnClickListener(this);
		smsBroadcast.setOnSmsReceiverListener(new SmsReceiver.OnSmsReceiverListener() {
			
			@Override
			public void onSms(String validCode) {
				validEt.setText(validCode);
			}
		});
		registerReceiver(smsBroadcast, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	public boolean validInput() {
		boolean isSuccess = false;

		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.showToast(this, this.getString(R.string.phone_not_null));
		} else {
			if (!FormatUtils.isMobileNO(phoneNumber)) {
				ToastUtil.showToastRes(getApplicationContext(), R.string.not_valid_phone_string);
			} else {
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	private void requestValidcode() {
		btnGetValidCode.ready();
		InterfaceFactory.resetPwdFirstStep(
				context,
				phoneNumber, new OnRequestListener<String>() {
					@Override
					public void onResult(int state, String msg, String t) {
						if (state == 0) {
							vid = t;
							mUiHandler.sendEmptyMessage(1);
						} else {
							mUiHandler.obtainMessage(-1, msg).sendToTarget();
						}
					}
				});
	}

	/**
	 * 获取验证码成功
	 */
	private void sendValidCodeSuccess() {
		// Builds the tip text and makes the phone number inside it pink, double size and bold. For
		// example, if an 11-digit number starts at index 5, all three spans cover 5 to 16. It then
		// enables next, focuses the code field and tells the timer button the send succeeded.
		String sourceStr = String.format(
				ResourceUtil.getString(context, R.string.reg_validcode_tips),
				phoneNumber);
		SpannableString ss = new SpannableString(sourceStr);

		int start = sourceStr.indexOf(phoneNumber);
		// 前景颜色
		ss.setSpan(
				new ForegroundColorSpan(ResourceUtil.getColor(context,
						R.color.pink)), start, phoneNumber.length() + start,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 字体大小
		ss.setSpan(new RelativeSizeSpan(2.0f), start, phoneNumber.length()
				+ start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// 字体风格
		ss.setSpan(new StyleSpan(Typeface.BOLD), start, phoneNumber.length()
				+ start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		validTipsTv.setText(ss);
		nextBtn.setEnabled(true);
		validEt.requestFocus();
		btnGetValidCode.sendSuccess();
	}

	/**
	 * 获取验证码失败
	 */
	private void sendValidCodeFail(String errorMsg) {
		btnGetValidCode.sendFail();
		if (!TextUtils.isEmpty(errorMsg)) {
			validTipsTv.setText(errorMsg);
			ToastUtil.showToast(context, errorMsg);
		} else {
			validTipsTv.setText(R.string.get_validcode_fail);
			ToastUtil.showToastRes(context, R.string.get_validcode_fail);
		}
	}

	private void startVerificationCode() {
		// Requires exactly four characters; an empty field and any other length get separate
		// toasts, and no request is made.
		final String validCode = validEt.getText().toString();
		if (TextUtils.isEmpty(validCode)) {
			ToastUtil.showToastRes(context, R.string.valid_code_null);
		} else if (validCode.length() != 4) {
			ToastUtil.showToastRes(context, R.string.valid_code_len_invalid);
		} else {
			ToastUtil.showProgressDialog(this);
			InterfaceFactory.resetPwdSecondStep(
					context,
					vid,
					validCode, new OnRequestListener<Boolean>() {
						@Override
						public void onResult(int state, String msg, Boolean t) {
							// Hides the progress dialog first, so it closes on both outcomes.
							// Success opens the reset screen with vid, number and code, then
							// finishes this screen.
							ToastUtil.hideProgressDialog(ForgetSmsPwdActivity.this);
							if (state == 0) {
								PhoneResetPwdActivity.showPhoneResetPwdActivity(ForgetSmsPwdActivity.this, vid, phoneNumber, validCode);
								// 销毁当前页面
								finish();
							} else {
								Message showmsg = mUiHandler.obtainMessage(2, msg);
								mUiHandler.sendMessage(showmsg);
							}
						}
					});
		}
	}

	/**
	 * Runs when the existence lookup itself fails: it shows a retry message, disables next and
	 * calls sendFail on the timer button.
	 */
	private void validExistLoginIdFail() {
		ToastUtil.showToastRes(context, R.string.request_fail_later_retry);
		validTipsTv.setText(R.string.request_fail_later_retry);
		nextBtn.setEnabled(false);
		btnGetValidCode.sendFail();
	}

	private void validExistLoginId() {
		btnGetValidCode.ready();
		validTipsTv.setText(R.string.validing_phone);
		nextBtn.setEnabled(false);
		// A cached true goes straight to requesting a code, and a cached false goes straight to
		// the not-exist message. Null means there is no answer yet, so the server is asked and a
		// successful answer is cached.
		Boolean result = existPhones.get(phoneNumber);
		if (result == null) {

			InterfaceFactory.existLoginId(getApplicationContext(),
					phoneNumber, new OnRequestListener<Boolean>() {
						@Override
						public void onResult(int state, String msg, Boolean t) {
							if (state == 0) {
								existPhones.put(phoneNumber, t);
								if (t) {
									requestValidcode();
								} else {
									// 用户名不存在
									userNotExist();
								}
							} else {
								validExistLoginIdFail();
							}
						}
					});
		} else if (!result) {
			// 用户名不存在
			userNotExist();
		} else {
			requestValidcode();
		}
	}
	
	private void userNotExist() {
		btnGetValidCode.sendFail();
		validTipsTv.setText(R.string.user_not_exist_tips);
		ToastUtil.showToastRes(context, R.string.user_not_exist);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsBroadcast != null) {
			unregisterReceiver(smsBroadcast);
		}
	}
	
	public static void showForgetSmsPwdActivity(Context context) {
		Intent intent = new Intent(context, ForgetSmsPwdActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void btnLeftClick() {
		super.btnLeftClick();
		finish();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			startVerificationCode();
			break;
		default:
			break;
		}
		// Returns true for every action, so the editor action is consumed even when it is not GO.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Reads the number only on get-code taps, so the next button and GO reuse the number the
		// code was requested for, even if the field was edited since.
		if (v == btnGetValidCode) {
			phoneNumber = etPhone.getText().toString().trim();
			if (validInput()) {
				validExistLoginId();
			}
		} else if (v == nextBtn) {
			startVerificationCode();
		}
	}
}

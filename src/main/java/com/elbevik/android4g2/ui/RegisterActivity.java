/*
 * Registers a phone number in steps. It checks the typed number's format, then asks the server
 * whether the number is already registered, caching the answer for each number. For an
 * unregistered number it requests an SMS code, and the server returns that code's value. Server
 * replies are posted to mUiHandler, which updates the tip text, the timer button and the Next
 * button. An SMS receiver, registered in onCreate and unregistered in onDestroy, fills in the code
 * field. Next or the keyboard's Go action compares the typed code with the returned one and, on a
 * match, opens the password screen for the number.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.broadcast.SmsReceiver;
import com.elbevik.android4g2.util.ActivityWindowUtils;
import com.elbevik.android4g2.util.AnimUtils;
import com.elbevik.android4g2.util.FormatUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.TimerButton;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.HashMap;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends ActivityBase implements View.OnClickListener,
		TextView.OnEditorActionListener {

	private View parent_phonenum;
	private TextView validTipsTv;
	private EditText validEt, etPhone;
	private TimerButton btnGetValidCode;
	private Button nextBtn;
	private String phoneNumber, sendValidCode;
	/** 该手机号是否已注册 */
	private HashMap<String, Boolean> existPhones = new HashMap<String, Boolean>();

	/**
	 * 短信接收器
	 */
	private SmsReceiver smsBroadcast = new SmsReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityWindowUtils.transparentStatusAndNavBar(this);
		setContentView(R.layout.activity_input_validcode);
		translateTitleBg();
		parent_phonenum = findViewById(R.id.parent_phonenum);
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
		// Listens for incoming SMS broadcasts for the whole life of the activity; onDestroy
		// unregisters it.
		registerReceiver(smsBroadcast, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
	}

	/**
	 * 验证输入合法性
	 */
	public boolean validInput() {
		String phoneNum = etPhone.getText().toString().trim();
		boolean result = true;

		// An empty number and a malformed number each get their own toast. Either failure shakes
		// the phone field and moves focus to it.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtil.showToast(this, getString(R.string.phone_not_null));
			result = false;
		} else if (!FormatUtils.isMobileNO(phoneNum)) {
			ToastUtil.showToastRes(getApplicationContext(),
					R.string.not_valid_phone_string);
			result = false;
		}

		if (!result) {
			AnimUtils.shakeHorAnim(parent_phonenum);
			etPhone.requestFocus();
		}

		return result;
	}

	private void requestValidcode() {
		// Puts the timer button in its ready state before the request; sendSuccess or sendFail
		// settles it later.
		btnGetValidCode.ready();
		InterfaceFactory.sendSms(context, phoneNumber, new OnRequestListener<String>() {

			@Override
			public void onResult(int state, String msg, String t) {
				if (state == 0) {
					// The code sent to the user is kept so that startVerificationCode can compare
					// the typed code with it.
					sendValidCode = t;
					mUiHandler.sendEmptyMessage(1);
				} else {
					// The server's message travels in msg.obj and is shown by sendValidCodeFail.
					mUiHandler.obtainMessage(-1, msg).sendToTarget();
				}
			}
		});
	}

	private void sendValidCodeSuccess() {
		String sourceStr = String.format(
				ResourceUtil.getString(context, R.string.reg_validcode_tips),
				phoneNumber);
		SpannableString ss = new SpannableString(sourceStr);
		// The spans cover the spot where the number appears in the formatted tip. For example, an
		// 11-digit number at index 10 gets color, 1.3x size and bold over 10 to 21.
		int start = sourceStr.indexOf(phoneNumber);
		ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context,
				R.color.pink)), start, phoneNumber.length() + start,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.3f), start,
				phoneNumber.length() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start,
				phoneNumber.length() + start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		validTipsTv.setText(ss);
		// Next is enabled only after a code is sent; validExistLoginId disables it again at the
		// start of each new request.
		nextBtn.setEnabled(true);
		btnGetValidCode.sendSuccess();
	}

	private void sendValidCodeFail(String errorMsg) {
		btnGetValidCode.sendFail();
		// Uses a generic failure string when the server gave no message.
		if (!TextUtils.isEmpty(errorMsg)) {
			validTipsTv.setText(errorMsg);
			ToastUtil.showToast(context, errorMsg);
		} else {
			validTipsTv.setText(R.string.get_validcode_fail);
			ToastUtil.showToastRes(context, R.string.get_validcode_fail);
		}
	}

	private void existPhone() {
		validTipsTv.setText(R.string.tips_exist_phone);
		btnGetValidCode.sendFail();
		ToastUtil.showToastRes(context,R.string.tips_phone_exist);
	}

	/**
	 * 输入合法性检测
	 */
	private void startVerificationCode() {
		// Checks run in order: empty code, length other than 4, number changed since the code was
		// sent, then code mismatch. The first check that fails shows a toast and shakes the
		// get-code button.
		String inputValidCode = validEt.getText().toString();
		boolean result = false;
		String inputPhoneNum = etPhone.getText().toString().trim();

		if (TextUtils.isEmpty(inputValidCode)) {
			ToastUtil.showToastRes(context, R.string.valid_code_null);
			validEt.requestFocus();
		} else if (inputValidCode.length() != 4) {
			ToastUtil.showToastRes(context, R.string.valid_code_len_invalid);
		} else if (!inputPhoneNum.equals(phoneNumber)) { // 手机号检测合法性
			ToastUtil.showToastRes(context, R.string.valid_code_unmatch_phone);
		} else if (!inputValidCode.equals(sendValidCode)) { // 验证码是否相同
			ToastUtil.showToastRes(context, R.string.valid_code_error);
		} else {
			result = true;
			// 验证码检测通过
			SetPwdActivity.showSetPwdActivity(context, phoneNumber);
		}

		if (!result) {
			AnimUtils.shakeHorAnimTen(btnGetValidCode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsBroadcast != null) {
			unregisterReceiver(smsBroadcast);
		}
	}

	/**
	 * 获取验证码事件消息回调
	 */
	private Handler mUiHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			// -1 means failure, with the message in obj, and 1 means success; any other value is
			// ignored.
			switch (msg.what) {
			case -1:
				sendValidCodeFail(msg.obj.toString());
				break;
			case 1://验证码获取成功 
				sendValidCodeSuccess();
				break;
			default:
				break;
			}
		};
	};

	public static void showRegisterActivity(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void btnLeftClick() {
		super.btnLeftClick();
		finish();
	}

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
		// null means this number has not been checked yet in this activity. Only answers with
		// state 0 are cached, so a failed check is retried on the next tap.
		Boolean result = existPhones.get(phoneNumber);
		if(result == null) {
			InterfaceFactory.existLoginId(getApplicationContext(),
					phoneNumber, new OnRequestListener<Boolean>() {
						@Override
						public void onResult(int state, String msg, Boolean t) {
							if(state == 0) {
								existPhones.put(phoneNumber, t);
								// A registered number stops the flow; an unregistered one goes
								// straight on to requestValidcode.
								if(t) {
									existPhone();
								} else {
									requestValidcode();
								}
							} else {
								validExistLoginIdFail();
							}
						}

					});
		} else {
			if(result) {
				existPhone();
			} else {
				requestValidcode();
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Only the Go action checks the code. Returning true consumes every editor action,
		// including the ones that do nothing.
		case EditorInfo.IME_ACTION_GO:
			startVerificationCode();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == btnGetValidCode) { // 获取短信验证码
			// Both buttons return early when the network check shows its tip.
			if (ToastUtil.isNotHasNetWorkTips(context)) {
				return;
			}

			// phoneNumber is captured only when the get-code button is tapped, so it always holds
			// the number the code was sent to.
			phoneNumber = etPhone.getText().toString().trim();
			if (validInput()) {
				validExistLoginId();
			}
		} else if (v == nextBtn) {
			if (ToastUtil.isNotHasNetWorkTips(context)) {
				return;
			}

			if (validInput()) {
				startVerificationCode();
			}
		}
	}
}

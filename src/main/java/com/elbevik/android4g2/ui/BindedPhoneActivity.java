/*
 * Binds a phone number to the signed-in account in two steps. First, sendSms requests a code for
 * the entered number and keeps the code it returns. Then the bind button compares the typed code
 * with it and calls modUserField to store the number. sendSms results reach the UI through
 * mUiHandler: message 1 for success, and -1 carrying the error text. An SMS broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, fills the code field. Skip, Back and a
 * successful bind all end in actionDone, which picks the next screen from the launch extras.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.broadcast.SmsReceiver;
import com.elbevik.android4g2.util.ActivityWindowUtils;
import com.elbevik.android4g2.util.AnimUtils;
import com.elbevik.android4g2.util.FormatUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.TimerButton;
import com.elbevik.android4g2.widget.ToastUtil;

/**
 * 绑定手机号
 **/
public class BindedPhoneActivity extends ActivityBase implements View.OnClickListener, TextView.OnEditorActionListener {

	private final static String KEY_LOGIN = "isLogin";
	private final static String KEY_REG = "isReg";
	private final static String KEY_USERNAME = "userName";
	private final static String KEY_USERGENDER = "userGender";
	private final static String KEY_ICON_URL = "iconUrl";
	private String userName;
	private String userGender;
	private String iconUrl;
	/**
	 * showFromReg sets both flags, so actionDone tests isFromReg first; show sets neither, and
	 * actionDone then only finishes.
	 */
	private boolean isFromLogin = false,isFromReg = false;
	private EditText etPhone, etValidCode;
	private TextView tipsTv;
	private TimerButton btnGetValidCode;
	private Button btnBind;
	/**
	 * phoneNumber is captured when a code is requested and is the value later bound, so editing
	 * the field afterwards does not change what is saved; sendValidCode holds the code returned by
	 * sendSms.
	 */
	private String phoneNumber, sendValidCode;
	private View parent_phonenum;

	private SmsReceiver smsBroadcast = new SmsReceiver();

	private Handler mUiHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				sendValidCodeSuccess();// 获取验证码成功
				break;
			case -1:
				sendValidCodeFail(msg.obj.toString());// 获取验证码失败
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityWindowUtils.transparentStatusAndNavBar(this);
		
		setContentView(R.layout.activity_binded_phone);
		
		translateTitleBg();
		
		parent_phonenum = findViewById(R.id.parent_phonenum);
		etPhone = (EditText) findViewById(R.id.et_phone_input);
		etValidCode = (EditText) findViewById(R.id.et_valid_code);
		tipsTv = (TextView) findViewById(R.id.valid_tips_tv);
		btnGetValidCode = (TimerButton) findViewById(R.id.btn_get_validcode);
		btnBind = (Button) findViewById(R.id.btn_bind);
		
		etPhone.setOnEditorActionListener(this);
		
		// Set as soon as the screen opens; BindWechatActivity reads it to avoid opening this
		// screen again.
		AppStudio.getInstance().setShowedBindPhoneActivity(true);

		tvBtnRight.setText(R.string.skip_bind_phone);
		btnGetValidCode.setOnClickListener(this);
		btnBind.setOnClickListener(this);

		isFromLogin = getIntent().getBooleanExtra(KEY_LOGIN, false);
		isFromReg = getIntent().getBooleanExtra(KEY_REG, false);
		userName = getIntent().getStringExtra(KEY_USERNAME);
		userGender = getIntent().getStringExtra(KEY_USERGENDER);
		iconUrl = getIntent().getStringExtra(KEY_ICON_URL);
		
		smsBroadcast.setOnSmsReceiverListener(new SmsReceiver.OnSmsReceiverListener() {
			@Override
			public void onSms(String validCode) {
				etValidCode.setText(validCode);
			}
		});
		registerReceiver(smsBroadcast, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (smsBroadcast != null) {
			unregisterReceiver(smsBroadcast);
		}
	}

	public boolean validInput() {
		boolean isValid = true;
		// Reads the field into a local, so the phoneNumber field is not updated here; an empty or
		// malformed number shakes the input row and refocuses it.
		String phoneNumber = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.showToast(this, this.getString(R.string.phone_not_null));
			isValid = false;
		} else if (!FormatUtils.isMobileNO(phoneNumber)) {
			ToastUtil.showToastRes(this.getApplicationContext(), R.string.not_valid_phone_string);
			isValid = false;
		}
		if (!isValid) {
			AnimUtils.shakeHorAnim(parent_phonenum);
			etPhone.requestFocus();
		}
		return isValid;
	}

	// 拿到验证码
	private void requestValidcode() {
		btnGetValidCode.ready();
		InterfaceFactory.sendSms(context, phoneNumber, new OnRequestListener<String>() {
			@Override
			public void onResult(int state, String msg, String t) {
				// State 0 means the SMS was sent; the returned code is kept for the comparison in
				// startVerificationCode.
				if (state == 0) {
					sendValidCode = t;
					mUiHandler.sendEmptyMessage(1);
				} else {
					mUiHandler.obtainMessage(-1, msg).sendToTarget();
				}
			}
		});
	}

	private void sendValidCodeSuccess() {
		String sourceStr = String.format(ResourceUtil.getString(context, R.string.reg_validcode_tips), phoneNumber);
		SpannableString ss = new SpannableString(sourceStr);
		// The pink, 1.3x and bold spans all cover the first occurrence of the number in the
		// formatted tip.
		int start = sourceStr.indexOf(phoneNumber);
		ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(context, R.color.pink)), start,
				start + phoneNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.3f), start, start + phoneNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + phoneNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tipsTv.setText(ss);
		
		btnBind.setEnabled(true);
		btnGetValidCode.sendSuccess();
	}

	private void sendValidCodeFail(String errorMsg) {
		btnGetValidCode.sendFail();
		// Falls back to a generic string resource when the server gives no message.
		if (!TextUtils.isEmpty(errorMsg)) {
			tipsTv.setText(errorMsg);
			ToastUtil.showToast(context, errorMsg);
		} else {
			tipsTv.setText(R.string.get_validcode_fail);
			ToastUtil.showToastRes(context, R.string.get_validcode_fail);
		}
	}
	
	@Override
	protected void btnRightClick() {
		super.btnRightClick();
		actionDone();
	}
	
	private void actionDone() {
		if (isFromReg) {
			//完善信息
			InitUserInfoActivity.showFromReg(context, userName, userGender, iconUrl);
		}else if (isFromLogin) {
			//主界面
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// Both buttons act only when isNotHasNetWorkTips returns false.
		if (v == btnGetValidCode) {
			if (!ToastUtil.isNotHasNetWorkTips(context)) {
				phoneNumber = etPhone.getText().toString().trim();
				if (validInput()) {
					requestValidcode();// 拿到验证码
				}
			}
		} else if (v == btnBind) {
			if (!ToastUtil.isNotHasNetWorkTips(context)) {
				// If the timer button already reports a verified code, binding goes straight
				// ahead; otherwise the number and then the typed code are checked first.
				if (btnGetValidCode.isValid()) {
					bindPhone();
				} else {
					if (validInput()) {// 判断输入电话号码是否合法
						startVerificationCode();// 验证输入的验证码，正确调bindphone
					}
				}
			}
		}
	}

	private void startVerificationCode() {
		// The code must be exactly four characters and equal sendValidCode; if no code was
		// requested, sendValidCode is null and no input matches. On a match, both inputs are
		// locked before binding.
		String validCode = etValidCode.getText().toString();
		if (TextUtils.isEmpty(validCode)) {
			ToastUtil.showToastRes(context, R.string.valid_code_null);
		} else if (validCode.length() != 4) {
			ToastUtil.showToastRes(context, R.string.valid_code_len_invalid);
		} else {
			if (validCode.equals(sendValidCode)) {
				btnGetValidCode.validSuccess();
				etPhone.setEnabled(false);
				etValidCode.setEnabled(false);
				bindPhone();
			}
		}
	}

	private void bindPhone() {
		ToastUtil.showProgressDialog(this);
		// Saves phoneNumber as the user's phone field; the progress dialog is hidden on either
		// outcome.
		InterfaceFactory.modUserField(getApplicationContext(), "phone", phoneNumber, new OnRequestListener<Boolean>() {
			@Override
			public void onResult(int state, String msg, Boolean t) {
				ToastUtil.hideProgressDialog(BindedPhoneActivity.this);
				if (state == 0) {
					ToastUtil.showToastRes(context, R.string.bind_phone_success);
					actionDone();// 绑定手机号后走个完善信息
				}else{
					// On failure, sendFail is called on the code button and the user stays on this
					// screen.
					btnGetValidCode.sendFail();
					ToastUtil.showToastRes(context, R.string.bind_fail);
				}
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Pressing Go on the keyboard verifies the code without re-checking the number format;
		// returning true consumes every editor action.
		case EditorInfo.IME_ACTION_GO:
			startVerificationCode();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key; only the first Back event, not its repeats, leaves through
		// actionDone, so holding Back triggers it once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			actionDone();
		}

		return true;
	}

	public static void show(Context context) {
		Intent intent = new Intent(context, BindedPhoneActivity.class);
		context.startActivity(intent);
	}

	public static void showFromLogin(Context context) {
		Intent intent = new Intent(context, BindedPhoneActivity.class);
		intent.putExtra(KEY_LOGIN, true);
		context.startActivity(intent);
	}

	/**
	 * Sets the login flag too, but the order of checks in actionDone makes the registration path
	 * win.
	 */
	public static void showFromReg(Context context,String userName,String userGender,String iconUrl) {
		Intent intent = new Intent(context, BindedPhoneActivity.class);
		intent.putExtra(KEY_LOGIN, true);
		intent.putExtra(KEY_REG, true);
		intent.putExtra(KEY_USERNAME, userName);
		intent.putExtra(KEY_USERGENDER, userGender);
		intent.putExtra(KEY_ICON_URL, iconUrl);
		context.startActivity(intent);
	}
}

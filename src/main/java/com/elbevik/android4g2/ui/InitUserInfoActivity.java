/*
 * Collects a new user's profile (nickname, gender, height, weight, signature and avatar) and
 * pre-fills it from launch extras, the cached login entity or a generated name. The height and
 * weight wheel dialogs write their pick into both the text field and the matching int. The gender
 * buttons set isBoy and swap the default avatar unless a custom one was chosen. Finishing (title
 * right button or IME Go) validates the nickname and uploads the profile fields, then the sport
 * goals, and opens MainActivity only after both succeed. AvatarEditProxy needs onActivityResult
 * forwarded to it and reports the picked image through OnFinished.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.util.Base64;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.AvatarEditProxy;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelNumberPickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class InitUserInfoActivity extends ActivityBase implements TextView.OnEditorActionListener,
		AvatarEditProxy.AvatarEditListener {
	/**
	 * Extra keys written by showFromReg and read back in onCreate; both sides must use the same
	 * strings.
	 */
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_USERGENDER = "userGender";
	private static final String KEY_ICON_URL = "iconUrl";
	private SmartImageView ivAvatar;
	private Button btnBoy, btnGirl;
	private EditText edtHeight, edtNickName, edtSign, edtWeight;
	private AvatarEditProxy avatarEditProxy;
	/**
	 * Set true only in OnFinished; after that, btnBoyClick and btnGirlClick stop replacing the
	 * user's chosen avatar with the gender default.
	 */
	private boolean avatarChange = false;
	/**
	 * These hold the last wheel selection and reopen the dialogs at that value; submit ignores
	 * them and reads the text fields instead.
	 */
	private int height = 175;
	private int weight = 70;
	private WheelNumberPickerDialog heightDialog, weightDialog;
	private int step = 75;
	private String userName;
	private String userGender;
	private String iconUrl;

	// Login entity updates are not handled on this screen
	private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {

		@Override
		public void onResult(int state, String msg, LoginEntity t) {
			switch (state) {
			default:
				break;
			}
		}
	};

	/**
	 * Starts as true, so a launch without a gender extra submits userSex "0" and a male step
	 * length.
	 */
	private boolean isBoy = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_user_info);
		translateTitleBg();
		userName = getIntent().getStringExtra(KEY_USERNAME);
		userGender = getIntent().getStringExtra(KEY_USERGENDER);
		iconUrl = getIntent().getStringExtra(KEY_ICON_URL);
		ivAvatar = (SmartImageView) findViewById(R.id.activity_init_user_info_iv_avatar);
		btnBoy = (Button) findViewById(R.id.activity_init_user_info_btn_boy);
		btnGirl = (Button) findViewById(R.id.activity_init_user_info_btn_girl);
		edtHeight = (EditText) findViewById(R.id.activity_init_user_info_edt_height);
		edtNickName = (EditText) findViewById(R.id.activity_init_user_info_edt_nickname);
		edtSign = (EditText) findViewById(R.id.activity_init_user_info_edt_signature);
		edtWeight = (EditText) findViewById(R.id.activity_init_user_info_edt_weight);
		avatarEditProxy = new AvatarEditProxy(this);
		avatarEditProxy.setListener(this);
		tvBtnRight.setText(R.string.finish);
		LoginEntity loginEntity = AppStudio.getInstance().getLoginEntity();
		// The range is 0 to 250 and the stored value is passed as the selected index, so reopening
		// the dialog shows the previous pick.
		heightDialog = new WheelNumberPickerDialog(context, 0, 250, "CM");
		heightDialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

			@Override
			public void OnSelected(int selectedValue) {
				height = selectedValue;
				edtHeight.setText(selectedValue + "");
			}

			@Override
			public void OnCancel() {
			}
		});
		weightDialog = new WheelNumberPickerDialog(context, 0, 200, "KG");
		weightDialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

			@Override
			public void OnSelected(int selectedValue) {
				weight = selectedValue;
				edtWeight.setText(selectedValue + "");
			}

			@Override
			public void OnCancel() {
			}
		});
		edtHeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heightDialog.setSelectedIndex(height);
				heightDialog.show();
			}
		});
		edtWeight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				weightDialog.setSelectedIndex(weight);
				weightDialog.show();
			}
		});
		ivAvatar.setOnClickListener(avatarEditProxy.showSwitchDialog);
		btnBoy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnBoyClick();
			}
		});
		btnGirl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnGirlClick();
			}
		});
		// Registration is paired with the removal in onDestroy; dropping either one breaks that
		// pairing.
		InterfaceFactory.regLoginEntityListener(getApplicationContext(), loginListener);
		// Nickname precedence is the launch extra, then the cached nickname, then a random name;
		// the random name also replaces a cached nickname that equals the login id.
		if (!TextUtils.isEmpty(userName)) {
			edtNickName.setText(userName);
		} else {
			if (loginEntity != null) {
				if (loginEntity.getUser().getNickName().equals(loginEntity.getUser().getLoginId())) {
					edtNickName.setText(getRandomName());
				} else {
					edtNickName.setText(loginEntity.getUser().getNickName());
				}

			} else {
				edtNickName.setText(getRandomName());
			}
		}
		// Moves the cursor to the end of the prefilled name so typing appends to it.
		edtNickName.setSelection(edtNickName.getText().toString().length());
		// "m" sets the hints to 175/70 and "f" sets them to 160/50; any other value leaves the
		// layout hints and the boy default. These hints matter because submit sends them for blank
		// fields.
		if (!TextUtils.isEmpty(userGender)) {
			if ("m".equals(userGender)) {
				edtHeight.setHint("175");
				edtWeight.setHint("70");
				btnBoyClick();
			} else if ("f".equals(userGender)) {
				edtHeight.setHint("160");
				edtWeight.setHint("50");
				btnGirlClick();

			}
		}
		// The URL image is loaded with the boy drawable as the fallback; submit may later upload
		// its bitmap.
		if (!TextUtils.isEmpty(iconUrl)) {
			ivAvatar.setRoundImage(iconUrl, R.drawable.user_head_boy);
		}
	}

	/**
	 * Builds "ezon_" followed by six random digits, each 0 to 9, so there are 10^6 possible names
	 * and repeats can occur.
	 */
	private String getRandomName(){
		StringBuffer random = new StringBuffer("ezon_");
		for(int i = 0; i < 6; i++){
			random.append((int)(Math.random()*10));
		}
		return random.toString();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		InterfaceFactory.removeLoginEntityListener(loginListener);
	}

	@Override
	protected void btnRightClick() {
		submit();
	}

	// Returns true when the input is valid (4 to 28 bytes); shows a toast otherwise
	private boolean isValidInput(String input) {
		boolean valid = false;
		if (!TextUtils.isEmpty(input)) {
			// Counts bytes in the default charset (UTF-8 on Android), so a multi-byte character
			// counts more than once: two 3-byte characters give 6 and pass, while ten give 30 and
			// fail.
			int len = input.getBytes().length;
			if (len <= 28 && len >= 4) {
				valid = true;
			} else {
				ToastUtil.showToast(context,
						String.format(ResourceUtil.getString(context, R.string.tips_watch_detail_max_len1), 4, 28));
			}
		}
		return valid;
	}

	/**
	 * Filled with the PNG bytes of a newly picked image in OnFinished, or in submit from the URL
	 * avatar; when it is null an empty photo value is sent.
	 */
	private byte[] photoData = null;

	/**
	 * Any exception in the block, such as a height with no digits reaching parseFloat, ends in the
	 * submit_fail toast and makes no request.
	 */
	private void submit() {
		try {
			String height = edtHeight.getText().toString();
			String weight = edtWeight.getText().toString();
			String sign = edtSign.getText().toString();
			String nickName = edtNickName.getText().toString();
			// Checked here because isValidInput returns false on empty input without showing a
			// toast.
			if (TextUtils.isEmpty(nickName)) {
				ToastUtil.showToastRes(context, R.string.nickname_not_null);
			} else if (isValidInput(nickName)) {
				// A blank field falls back to its hint, so the layout's hints (175/70) or the gender
				// hints set in onCreate (175/70 or 160/50) become the submitted values.
				if (height.trim().equals("")) {
					height = edtHeight.getHint().toString();
				}
				if (weight.trim().equals("")) {
					weight = edtWeight.getHint().toString();
				}
				// Strips every non-digit: "175cm" becomes "175", but "1.75" also becomes "175".
				Pattern p = Pattern.compile("[^0-9]");
				String stepLength = NumberUtils.getStepLength(Float.parseFloat(p.matcher(height).replaceAll("")), isBoy)
						+ "";
				// Runs only for a launch with an icon URL and no newly picked photo, so the
				// displayed remote avatar is uploaded as the photo.
				if (!TextUtils.isEmpty(iconUrl) && photoData == null && ivAvatar.getBgBitmap() != null) {
					photoData = BitmapUtils.convertBitmap2Bytes(ivAvatar.getBgBitmap());
				}
				// Field names and values are matched by index; reordering one array without the
				// other sends wrong data.
				String[] fieldName = new String[] { "userHeight", "userWeight", "userStepSize", "userSex", "photo",
						"nickName", "signature" };

				// userSex is "0" for boy and "1" for girl; height and weight get the same digit
				// stripping as the step-length input.
				String[] fieldValue = new String[] { p.matcher(height).replaceAll(""), p.matcher(weight).replaceAll(""),
						stepLength, isBoy ? "0" : "1", photoData != null ? Base64.encode(photoData) : "", nickName,
						sign };
				// The dialog stays up across both requests; it is closed here on failure, or in
				// setSportTarget's callback.
				showProgressDialog();
				InterfaceFactory.modUserFields(context, fieldName, fieldValue, new OnRequestListener<Boolean>() {

					@Override
					public void onResult(int state, String msg, Boolean t) {
						// State 0 means success; only then does the second request run.
						if (state == 0) {
							setSportTarget();
						} else {
							dismissProgressDialog();
							showToast(R.string.request_fail_later_retry);
						}
					}
				});
			}
		} catch (Exception e) {
			showToast(getStringForResource(R.string.submit_fail));
		}
	}

	private void setSportTarget() {
		// Sends fixed defaults: a sport goal enabled, 5000 metres and 6000 steps.
		String[] fieldName = new String[] { "hasSportGoal", "targetMetre", "targetStep" };
		String[] fieldValue = new String[] { "1", "5000", "6000" };
		InterfaceFactory.modUserExtendFields(this, fieldName, fieldValue, new OnRequestListener<Boolean>() {

			@Override
			public void onResult(int state, String msg, Boolean t) {
				// Always dismissed, whatever the result, which closes the dialog opened in submit.
				dismissProgressDialog();
				if (state == 0) {
					updateCompleted();
				} else {
					showToast(R.string.request_fail_later_retry);
				}
			}
		});
	}

	private void updateCompleted() {
		// Reached only after both requests succeed; finish() removes this screen from the back
		// stack.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Changes only the avatar, the button backgrounds and isBoy; the height and weight hints stay
	 * as onCreate set them.
	 */
	private void btnBoyClick() {
		if (!avatarChange) {
			ivAvatar.setImageResource(R.drawable.user_head_boy);
		}
		btnBoy.setBackgroundResource(R.drawable.user_info_boy_highlight);
		btnGirl.setBackgroundResource(R.drawable.user_info_girl_normal);
		isBoy = true;
	}

	private void btnGirlClick() {
		if (!avatarChange) {
			ivAvatar.setImageResource(R.drawable.user_head_girl);
		}
		btnBoy.setBackgroundResource(R.drawable.user_info_boy_normal);
		btnGirl.setBackgroundResource(R.drawable.user_info_girl_highlight);
		isBoy = false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_GO submits, yet every action returns true and is consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			submit();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The proxy handles the result before super, and may then call OnFinished or OnCancel.
		avatarEditProxy.OnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Bitmap roundBmp;

	@Override
	public void OnFinished(Bitmap bmp) {
		if (bmp != null) {
			// PNG is lossless, so the quality of 100 has no effect; the upload gets the full
			// square image, while the round copy is only for display.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			try {
				out.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			photoData = out.toByteArray();
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			roundBmp = BitmapUtils.toRoundBitmap(bmp);
			ivAvatar.setImageBitmap(roundBmp);
			// From here on, a gender switch keeps this avatar.
			avatarChange = true;
		}

	}

	@Override
	public void OnCancel() {
	}

	// Swallows all key presses, including back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key means the screen's own way out is updateCompleted.
		return true;
	}

	/**
	 * Launches with no extras, so the nickname comes from the login entity or is random, and the
	 * gender buttons keep their layout look with isBoy true.
	 */
	public static void show(final Context context) {
		Intent intent = new Intent(context, InitUserInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Any of the three values may be null or empty, and onCreate skips those; only "m" and "f" are
	 * recognised as genders.
	 */
	public static void showFromReg(final Context context, final String userName, final String userGender,
			final String iconUrl) {
		Intent intent = new Intent(context, InitUserInfoActivity.class);
		intent.putExtra(KEY_USERNAME, userName);
		intent.putExtra(KEY_USERGENDER, userGender);
		intent.putExtra(KEY_ICON_URL, iconUrl);
		context.startActivity(intent);
	}
}

/*
 * Screen where the signed-in user edits their profile: avatar, nickname, signature, sex, height,
 * weight and age, with links to change the password and to log out. onCreate builds the rows and
 * picker dialogs and registers loginListener, and each login result with state 0 makes reflashData
 * copy the stored user into the rows. Each edit is sent to the server through InterfaceFactory,
 * and the row changes only when the request succeeds. After a successful sex, height, weight or
 * age change, and only while the BLE channel is writable, the new data is also written to the
 * watch. An E2-protocol watch gets the whole user record, and other watches get one command per
 * field, all answered through the shared callback.
 */
package com.elbevik.android4g2.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserEntity;
import com.zalvelio.sportwatch.entity.UserInfoEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.BitmapManager;
import com.elbevik.android4g2.dialog.InputDialog;
import com.elbevik.android4g2.fragment.FragmentManageCenter;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.util.NetworkUtils;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.StringUtils;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.ItemView;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.AvatarEditProxy;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelNumberPickerDialog;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets the cropped avatar through OnFinished and OnCancel, and handles clicks on the password,
 * sex, height, weight and age rows in onClick.
 */
public class UserEditActivity extends ActivityBase implements AvatarEditProxy.AvatarEditListener, View.OnClickListener {

	/**
	 * Set only in reflashData, from AppStudio's login entity, so onClick and the picker listeners
	 * that read it need a login result to have arrived first.
	 */
	private UserEntity user;
	private ImageView avatar;// 头像
	private WheelStringPickerDialog sexDialog;
	private WheelNumberPickerDialog heightDialog;
	private WheelNumberPickerDialog weightDialog;
	private WheelNumberPickerDialog ageDialog;
	private View layout_change_avatar;
	private View layout_change_pwd;
	private AvatarEditProxy avatarEditProxy;
	/**
	 * Localized sex labels; the sex picker shows them, and its choice counts as male only when it
	 * equals boy.
	 */
	private String boy;
	private String girl;
	private ItemView viewNickName;
	private ItemView viewSex;
	private ItemView viewHeight;
	private ItemView viewWeight;
	private ItemView viewAge;
	private TextView tvSign;
	/**
	 * Registered at the end of onCreate and removed in onDestroy; only state 0 reloads the rows,
	 * and any other state leaves them unchanged.
	 */
	private OnRequestListener<LoginEntity> loginListener = new OnRequestListener<LoginEntity>() {
		@Override
		public void onResult(int state, String msg, LoginEntity t) {
			switch (state) {
			case 0:
				reflashData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useredit);
		ViewUtils.initPullRefreshLayout(this, findViewById(R.id.fragment_personal_info_scrollview), R.id.fragment_personal_info_scrollview, R.id.refreshSign, 1);
		boy = ResourceUtil.getString(this, R.string.sex_male);
		girl = ResourceUtil.getString(this, R.string.sex_famale);
		// Must be created before init, because init wires the avatar row to this proxy's
		// showSwitchDialog.
		avatarEditProxy = new AvatarEditProxy(this);
		avatarEditProxy.setListener(this);
		// tvBtnRight comes from ActivityBase; its click arrives in btnRightClick.
		tvBtnRight.setText(R.string.logout);
		init();
		initDialog();
		// Registered last, so every row that reflashData writes to already exists.
		InterfaceFactory.regLoginEntityListener(this, loginListener);
	}

	/**
	 * The title bar's "Log out": signs the account out and opens the login, closing the signed-in
	 * pages, as MainActivity does when a login fails.
	 */
	@Override
	protected void btnRightClick() {
		FragmentManageCenter.getInstance().clear();
		InterfaceFactory.logout(this);
		// When not online, no login page is opened and the page stack is only unwound.
		if (InterfaceFactory.isOnline()) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClass(getApplication(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		ActivityStack.getInstance().exitMainAfterActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so later login results no longer reach this activity's views.
		InterfaceFactory.removeLoginEntityListener(loginListener);
	}

	/**
	 * Falls back to the default boy or girl head when the user has no round photo, and appends the
	 * units to height, weight and age.
	 */
	private void reflashData() {
		user = AppStudio.getInstance().getLoginEntity().getUser();
		Bitmap photo = user.getRoundBitmapPhoto();
		if (photo != null) {
			avatar.setImageBitmap(photo);
		} else {
			avatar.setImageResource(user.isMale() ? R.drawable.user_head_boy : R.drawable.user_head_girl);
		}
		viewNickName.setItemViewValue(user.getNickName());
		viewSex.setItemViewValue(user.isMale() ? R.string.boy : R.string.girl);
		viewHeight.setItemViewValue(user.getUserHeight() + "cm");
		viewWeight.setItemViewValue(user.getUserWeight() + "kg");
		// This literal suffix differs from the tv_age_unit resource that the age picker appends
		// after a successful edit.
		viewAge.setItemViewValue(user.getAge() + "岁");
		tvSign.setText(user.getSignature());
		String loginId = user.getLoginId();
		// Hides the password row for logins with these prefixes or when offline; nothing here
		// shows it again, so it stays hidden for the life of this activity.
		if (loginId.startsWith("qqweibo_") || loginId.startsWith("sinaweibo_") || loginId.startsWith("qq_") || !InterfaceFactory.isOnline()) {
			layout_change_pwd.setVisibility(View.GONE);
		}
	}

	private void init() {
		layout_change_pwd = findViewById(R.id.layout_change_pwd);
		layout_change_avatar = findViewById(R.id.layout_change_avatar);
		avatar = (ImageView) findViewById(R.id.fragment_user_activity_image_avatar);
		// The avatar flow returns through onActivityResult to the proxy, which then calls
		// OnFinished or OnCancel.
		layout_change_avatar.setOnClickListener(avatarEditProxy.showSwitchDialog);
		viewNickName = (ItemView) findViewById(R.id.item_nickname);
		viewSex = (ItemView) findViewById(R.id.item_sex);
		viewHeight = (ItemView) findViewById(R.id.item_height);
		viewWeight = (ItemView) findViewById(R.id.item_weight);
		viewAge = (ItemView) findViewById(R.id.item_age);
		viewNickName.setItemViewName(R.string.nickname);
		viewSex.setItemViewName(R.string.sex_text);
		viewHeight.setItemViewName(R.string.height_text);
		viewWeight.setItemViewName(R.string.weight_text);
		viewAge.setItemViewName(R.string.age_text);
		viewNickName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String oldNick = viewNickName.getItemViewValue();
				// Nickname must be 4 to 14 characters and may not be empty; it uses the overload
				// that also runs validNickName before completing.
				showInputDialog(R.string.mod_nickname, R.string.hint_nickname, 4, 14, oldNick, false, new InputDialog.OnInputCompleteListener() {
					@Override
					public void onInputComplete(final String text) {
						// No request is sent when there is no network or the text is unchanged; on
						// failure the row keeps its old nickname because it was never changed.
						if (!ToastUtil.isNotHasNetWorkTips(UserEditActivity.this) && !oldNick.equals(text)) {
							ToastUtil.showProgressDialog(UserEditActivity.this);
							InterfaceFactory.modUserField(UserEditActivity.this, "nickName", text, new OnRequestListener<Boolean>() {

								@Override
								public void onResult(int state, String msg, Boolean t) {
									ToastUtil.hideProgressDialog(UserEditActivity.this);
									if (state == 0) {
										viewNickName.setItemViewValue(text);
									} else {
										ToastUtil.showFailToast(UserEditActivity.this);
									}
								}
							});
						}
					}
				}, new InputDialog.OnValidListener() {
					@Override
					public boolean onValid(String text) {
						// Returning false shows tips_nickname_valid and keeps the input from
						// completing.
						boolean isValid = true;
						if (StringUtils.validNickName(text)) {
							isValid = true;
						} else {
							ToastUtil.showToastRes(context, R.string.tips_nickname_valid);
							isValid = false;
						}
						return isValid;
					}
				});
			}
		});
		tvSign = (TextView) findViewById(R.id.fragment_user_activity_edt_favorite_sport);
		tvSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String oldSignName = tvSign.getText().toString();
				// Uses the short overload (0 to 30 characters, empty allowed), so a signature can
				// be cleared.
				showInputDialog(R.string.mod_sign, R.string.hint_sign, oldSignName, new InputDialog.OnInputCompleteListener() {
					@Override
					public void onInputComplete(final String text) {
						if (!ToastUtil.isNotHasNetWorkTips(UserEditActivity.this) && !oldSignName.equals(text)) {
							ToastUtil.showProgressDialog(UserEditActivity.this);
							InterfaceFactory.modUserField(UserEditActivity.this, "signature", text, new OnRequestListener<Boolean>() {

								@Override
								public void onResult(int state, String msg, Boolean t) {
									ToastUtil.hideProgressDialog(UserEditActivity.this);
									if (state == 0) {
										tvSign.setText(text);
									} else {
										ToastUtil.showFailToast(UserEditActivity.this);
									}
								}
							});
						}
					}
				});
			}
		});
		// The remaining rows share this activity's onClick.
		layout_change_pwd.setOnClickListener(this);
		viewSex.setOnClickListener(this);
		viewHeight.setOnClickListener(this);
		viewWeight.setOnClickListener(this);
		viewAge.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The proxy sees the result first so it can handle the codes of its own camera or gallery
		// requests.
		avatarEditProxy.OnActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnFinished(final Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Shown before the upload and dismissed in updatePhoto's callback or in OnCancel.
		showProgressDialog();
		updatePhoto(bitmap);
	}

	/**
	 * Encodes the bitmap as PNG bytes (PNG ignores the quality value) and returns null if flushing
	 * or closing the stream throws.
	 */
	private byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] bs = null;
		try {
			bos.flush();
			bs = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			bs = null;
		}
		return bs;
	}

	private void updatePhoto(Bitmap bitmap) {
		byte[] bmpdata = bitmapToByte(bitmap);
		// No upload is sent when encoding fails.
		if (bmpdata != null) {
			InterfaceFactory.setPhoto(this, bmpdata, new OnRequestListener<Boolean>() {

				@Override
				public void onResult(int state, String msg, Boolean t) {
					// Runs on any result, success or failure, and drops both cached avatars keyed
					// by the loginId hash, so the next load fetches them again; for a loginId "ab"
					// the keys are "3105" and "3105_rect".
					BitmapManager.getInstance().removeBitmap(user.getLoginId().hashCode() + "");
					BitmapManager.getInstance().removeBitmap(user.getLoginId().hashCode() + "_rect");
					dismissProgressDialog();
				}
			});
		}
	}

	@Override
	public void OnCancel() {
		dismissProgressDialog();
	}

	/**
	 * Convenience form: 0 to 30 characters, empty allowed, no validity check.
	 */
	private void showInputDialog(int titleResId, int hintResId, String text, InputDialog.OnInputCompleteListener l) {
		showInputDialog(titleResId, hintResId, 0, 30, text, true, l);
	}

	/**
	 * Unlike the validating overload below, this one also turns on setisCanShowInputEnd.
	 */
	private void showInputDialog(int titleResId, int hintResId, int minlimit, int limit, String text, boolean iscanInputNull, InputDialog.OnInputCompleteListener l) {
		InputDialog editDialog = new InputDialog(this);
		editDialog.setInputDialogTitle(ResourceUtil.getString(this, titleResId));
		editDialog.setInputHint(ResourceUtil.getString(this, hintResId));
		editDialog.setInputText(text);
		editDialog.setisCanShowInputEnd(true);
		editDialog.setInputLimit(minlimit, limit);
		editDialog.setisCanInputNull(iscanInputNull);
		editDialog.setisCanNotChangeSubmit(true);
		editDialog.setOnInputCompleteListener(l);
		editDialog.show();
	}

	/**
	 * Same as above plus an OnValidListener, but without setisCanShowInputEnd.
	 */
	private void showInputDialog(int titleResId, int hintResId, int minlimit, int limit, String text, boolean iscanInputNull, InputDialog.OnInputCompleteListener l, InputDialog.OnValidListener validListener) {
		InputDialog editDialog = new InputDialog(this);
		editDialog.setInputDialogTitle(ResourceUtil.getString(this, titleResId));
		editDialog.setInputHint(ResourceUtil.getString(this, hintResId));
		editDialog.setInputText(text);
		editDialog.setInputLimit(minlimit, limit);
		editDialog.setisCanInputNull(iscanInputNull);
		editDialog.setisCanNotChangeSubmit(true);
		editDialog.setOnInputCompleteListener(l);
		editDialog.setOnValidLisetner(validListener);
		editDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == layout_change_pwd) {
			ModifyPwdActivity.show(this);
		} else if (v == viewSex) {
			sexDialog.setSelectedValue(user.isMale() ? boy : girl).show();
		} else if (v == viewHeight) {
			// Stored height and weight must be integer strings, or parseInt throws; the value is
			// used as the picker index, matching OnSelected, which treats the index as the value
			// itself.
			heightDialog.setSelectedIndex(Integer.parseInt(user.getUserHeight())).show();
		} else if (v == viewWeight) {
			weightDialog.setSelectedIndex(Integer.parseInt(user.getUserWeight())).show();
		} else if (v == viewAge) {
			// Logs the stored age at error level before opening the picker.
			LogPrinter.e(user.getAge() + "      ----------------");
			ageDialog.setSelectedIndex(Integer.parseInt(user.getAge())).show();
		}
	}

	private void initDialog() {
		// Height picker from 0 to 250 cm.
		heightDialog = new WheelNumberPickerDialog(context, 0, 250, "cm");
		heightDialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

			@Override
			public void OnSelected(final int index) {
				if (!NetworkUtils.ifNetworkEnable(context)) {
					ToastUtil.showToastRes(context, R.string.connectServError);
				} else {
					showProgressDialog();
					final String oldText = viewHeight.getItemViewValue();
					// Stride length is worked out from the new height and the current sex, then
					// sent in the same request as the height.
					String stepLength = NumberUtils.getStepLength(index, user.isMale()) + "";
					// Names and values are matched by position: userHeight gets index,
					// userStepSize gets stepLength.
					String fieldName[] = { "userHeight", "userStepSize" };
					String fieldValue[] = { index + "", stepLength + "" };
					InterfaceFactory.modUserFields(UserEditActivity.this, fieldName, fieldValue, new OnRequestListener<Boolean>() {
						@Override
						public void onResult(int state, String msg, Boolean t) {
							dismissProgressDialog();
							if (state == 0) {
								viewHeight.setItemViewValue(index + "cm");
								ToastUtil.showSuccessToast(UserEditActivity.this);
								// Watch sync happens only after the server accepts the change and
								// the BLE channel is writable.
								if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
									BluetoothDeviceSearchResult result = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
									// An E2-protocol watch gets the whole user record rebuilt from
									// the login entity; other watches get the height command
									// followed by the stored stride length.
									if (result != null && result.isE2Protocol()) {
										LoginEntity loginEntity = AppStudio.getInstance().getLoginEntity();
										if (loginEntity != null) {
											UserInfoEntity userInfoEntity = new UserInfoEntity(loginEntity.getUser(), loginEntity.getUserExtend());
											BluetoothLERequestProxy.syncNewProtoUserEntity(userInfoEntity, callback);
										}
									} else {
										BluetoothLERequestProxy.userSetHeight(index, callback);
										setStepLen();
									}
								}
							} else {
								// The row was not changed before the request, so this shows the
								// value captured when the picker closed.
								viewHeight.setItemViewValue(oldText);
								ToastUtil.showFailToast(UserEditActivity.this);
							}
						}
					});
				}
			}

			@Override
			public void OnCancel() {
			}
		});

		// Weight picker from 0 to 200 kg; same flow as height but without stride length.
		weightDialog = new WheelNumberPickerDialog(context, 0, 200, "kg");
		weightDialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

			@Override
			public void OnSelected(final int value) {
				if (!NetworkUtils.ifNetworkEnable(context)) {
					ToastUtil.showToastRes(context, R.string.connectServError);
				} else {
					showProgressDialog();
					final String oldText = viewWeight.getItemViewValue();
					InterfaceFactory.modUserField(UserEditActivity.this, "userWeight", value + "", new OnRequestListener<Boolean>() {

						@Override
						public void onResult(int state, String msg, Boolean t) {
							dismissProgressDialog();
							if (state == 0) {
								viewWeight.setItemViewValue(value + "kg");
								ToastUtil.showSuccessToast(UserEditActivity.this);
								if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
									BluetoothDeviceSearchResult result = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
									if (result != null && result.isE2Protocol()) {
										LoginEntity loginEntity = AppStudio.getInstance().getLoginEntity();
										if (loginEntity != null) {
											UserInfoEntity userInfoEntity = new UserInfoEntity(loginEntity.getUser(), loginEntity.getUserExtend());
											BluetoothLERequestProxy.syncNewProtoUserEntity(userInfoEntity, callback);
										}
									} else {
										BluetoothLERequestProxy.userSetWeight(value, callback);
									}
								}
							} else {
								viewWeight.setItemViewValue(oldText);
								ToastUtil.showFailToast(UserEditActivity.this);
							}
						}
					});
				}
			}

			@Override
			public void OnCancel() {
			}
		});

		// Picker order is girl then boy.
		List<String> data = new ArrayList<String>();
		data.add(girl);
		data.add(boy);
		sexDialog = new WheelStringPickerDialog(this, data);
		sexDialog.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {

			@Override
			public void OnSelected(final String value) {
				if (!NetworkUtils.ifNetworkEnable(context)) {
					ToastUtil.showToastRes(context, R.string.connectServError);
				} else {
					showProgressDialog();
					// Stride length uses the stored height and the newly picked sex; the stored
					// height must parse as a float.
					String stepLength = NumberUtils.getStepLength(Float.parseFloat(user.getUserHeight()), boy.equals(value)) + "";
					String fieldName[] = { "userSex", "userStepSize" };
					// Sex is coded as "0" for boy and "1" otherwise, so picking the boy label
					// sends userSex "0".
					String fieldValue[] = { boy.equals(value) ? "0" : "1", stepLength };
					InterfaceFactory.modUserFields(UserEditActivity.this, fieldName, fieldValue, new OnRequestListener<Boolean>() {
						@Override
						public void onResult(int state, String msg, Boolean t) {
							dismissProgressDialog();
							if (state == 0) {
								viewSex.setItemViewValue(boy.equals(value) ? R.string.boy : R.string.girl);
								// Writes the change to the watch only after the server accepts it.
								setSex();
								ToastUtil.showSuccessToast(UserEditActivity.this);
							} else {
								ToastUtil.showFailToast(UserEditActivity.this);
							}
						}
					});
				}
			}

			@Override
			public void OnCancel() {
			}
		});

		final String unit = getString(R.string.tv_age_unit);

		// Age picker from 0 to 114, using the localized unit.
		ageDialog = new WheelNumberPickerDialog(context, 0, 114, unit);
		ageDialog.setListener(new WheelNumberPickerDialog.WheelNumberPickerDialogListener() {

			@Override
			public void OnSelected(final int value) {
				if (!NetworkUtils.ifNetworkEnable(context)) {
					ToastUtil.showToastRes(context, R.string.connectServError);
				} else {
					showProgressDialog();
					// Falls back to "1" when the age row has no value yet.
					final String oldText = viewAge.getItemViewValue() != null ? viewAge.getItemViewValue() : "1";
					InterfaceFactory.modUserField(UserEditActivity.this, "age", value + "", new OnRequestListener<Boolean>() {

						@Override
						public void onResult(int state, String msg, Boolean t) {
							dismissProgressDialog();
							if (state == 0) {
								viewAge.setItemViewValue(value + unit);
								ToastUtil.showSuccessToast(UserEditActivity.this);
								if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
									BluetoothDeviceSearchResult result = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
									if (result != null) {
										if (result.isE2Protocol()) {
											LoginEntity loginEntity = AppStudio.getInstance().getLoginEntity();
											if (loginEntity != null) {
												UserInfoEntity userInfoEntity = new UserInfoEntity(loginEntity.getUser(), loginEntity.getUserExtend());
												BluetoothLERequestProxy.syncNewProtoUserEntity(userInfoEntity, callback);
											}
										} else {
											// Non-E2 watches get the age command only when
											// WatchUtils.supportAge accepts their real type;
											// otherwise nothing is written.
											boolean isSupportAge = WatchUtils.supportAge(result.getRealType());
											if (isSupportAge) {
												BluetoothLERequestProxy.userSetAge(value, callback);
											}
										}
									}
								}
							} else {
								viewAge.setItemViewValue(oldText);
								ToastUtil.showFailToast(UserEditActivity.this);
							}
						}
					});
				}
			}

			@Override
			public void OnCancel() {

			}
		});
	}

	/**
	 * Shared by every watch write on this page; only status 0 shows tips_setted, and other
	 * statuses are silent.
	 */
	private OnBleRequestCallback<Boolean> callback = new OnBleRequestCallback<Boolean>() {

		@Override
		public void onCallback(int status, Boolean t) {
			if (status == 0) {
				tips();
			}
		}
	};

	private void tips() {
		ToastUtil.showToastRes(context, R.string.tips_setted);
	}

	/**
	 * Sends the sex stored on user, not the label picked in the dialog, and E2 watches get the
	 * whole record instead.
	 */
	private void setSex() {
		boolean isMan = user.isMale();
		if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
			BluetoothDeviceSearchResult result = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
			if (result != null && result.isE2Protocol()) {
				LoginEntity loginEntity = AppStudio.getInstance().getLoginEntity();
				if (loginEntity != null) {
					UserInfoEntity userInfoEntity = new UserInfoEntity(loginEntity.getUser(), loginEntity.getUserExtend());
					BluetoothLERequestProxy.syncNewProtoUserEntity(userInfoEntity, callback);
				}
			} else {
				BluetoothLERequestProxy.userSetSex(isMan, callback);
				setStepLen();
			}
		}
	}

	/**
	 * Sends the stride length stored on user.
	 */
	private void setStepLen() {
		BluetoothLERequestProxy.userSetStepLen(user.getUserStepSizeInt(), callback);
	}
}

/*
 * Lets the user choose which phone notifications are forwarded to the connected watch, as a column
 * of switch rows whose visibility depends on the watch's reported type. Once the app holds
 * notification-listener access, toggling any switch schedules a delayed handler message. For daFit
 * watches that message saves the switch states straight to ShareData; for other watches it sends
 * them as an ANCSEntity over BLE and saves them only on success. The incoming-call row is built
 * separately by IncomingCallAlertSetting; on single-item watches that aren't daFit it writes the
 * user-extend field on the server and then pushes the call setting to the watch. A global device
 * listener re-evaluates row visibility on connect and drops pending sends when the connect state
 * is not 0.
 */
package com.elbevik.android4g2.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.protobufaction.ANCSEntity;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.UserExtend;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.store.ShareData;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.widget.SwitchLayout;
import com.elbevik.android4g2.widget.SwitchView;
import com.elbevik.android4g2.widget.ToastUtil;

public class ANCSSettingActivity extends ActivityBase implements SwitchView.OnSwitchClickListener {

    /**
     * Action passed to startActivity by openNotificationAccess to open the system screen where
     * notification-listener access is granted.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * Secure-settings key whose value is a colon-separated list of flattened component names;
     * isEnabled scans it for this package.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    private boolean isOpenNotificationPermission = false;
    /**
     * Stays null until IncomingCallAlertSetting is constructed in initData, which is why the send
     * path and changeSettings fall back to the stored phone flag while it is null.
     */
    private SwitchLayout sw_phone;
    private SwitchLayout sw_message;
    private SwitchLayout sw_wechat;
    private SwitchLayout sw_qq;
    private SwitchLayout sw_linked_in;
    private SwitchLayout sw_line;
    private SwitchLayout sw_what_app;
    private SwitchLayout sw_skype;
    private SwitchLayout sw_other;

    private LoginEntity mLoginEntity;
    /**
     * Only state 0 counts as a delivered login entity, and it triggers initData to build the
     * incoming-call row.
     */
    private OnRequestListener<LoginEntity> loginEntityListener = new OnRequestListener<LoginEntity>() {

        @Override
        public void onResult(int state, String msg, LoginEntity entity) {
            if (state == 0) {
                mLoginEntity = entity;
                initData();
            }
        }
    };

    /**
     * The watch whose type decides which rows are shown; taken from BLEManagerProxy in onCreate
     * and replaced on each successful connect.
     */
    private BluetoothDeviceSearchResult curDevice;
    /**
     * Carries message 0, the debounced send of all switch states; it is created in onCreate before
     * deviceListener is registered, so connect callbacks always find it set.
     */
    private Handler mSendBleHandler;

    private OnDeviceConnectListener deviceListener = new OnDeviceConnectListener() {

        @Override
        public void onConnect(int state, BluetoothDeviceSearchResult device) {
            if (state == 0) {
                refreshUi(device);
            } else {
                // A non-zero connect state drops any queued send, so switch values are not pushed
                // after the link has gone.
                mSendBleHandler.removeMessages(0);
                mSendBleHandler.removeMessages(1);
            }
        }
    };

    /**
     * Recomputes the layout for a newly connected device in the same order as onCreate: hide the
     * extra rows unless the type supports them, hide the message rows on single-item types, then
     * let showOtherNotifyItem re-enable rows for daFit.
     */
    private void refreshUi(BluetoothDeviceSearchResult device) {
        curDevice = device;
        // Single-item means the type is neither C-series nor protobuf protocol; when both checks
        // return false, isOneItem is true and only the call row stays visible, unless the device
        // is daFit.
        isOneItem = !WatchUtils.isCseries(curDevice.getRealType()) && !WatchUtils.isProtoBufProtocol(curDevice.getRealType());
        boolean isSupportOtherNotify = WatchUtils.isSupportOtherNotify(curDevice.getRealType());
        showOrHidOtherNotify(isOneItem || !isSupportOtherNotify ? false : true);
        onlyShowIncallItem(isOneItem);
        // 仅 917 显示“其他”开关
        showOtherItem(WatchUtils.is917(curDevice.getRealType()));
        // daFit 手表额外显示 Line、WhatApp、Skype 开关
        showOtherNotifyItem(WatchUtils.isDaFit(curDevice));
        // Single-item devices build the call row at once instead of waiting for
        // loginEntityListener; each call replaces incomingCallAlertSetting and rebinds sw_phone.
        if (isOneItem) {
            initData();
        }
    }

    private void showOtherItem(boolean is917) {
        sw_other.setVisibility(is917 ? View.VISIBLE : View.GONE);
    }

    /**
     * True when the watch supports only the incoming-call alert; it also moves the call row's
     * state from local ShareData to the server-side user-extend field for non-daFit watches.
     */
    private boolean isOneItem = false;
    /**
     * Result handler for the BLE call-alert write; only status 0 with a non-null true result
     * counts as success, and anything else shows the sync-failed toast.
     */
    private OnBleRequestCallback<Boolean> bleCallback = new OnBleRequestCallback<Boolean>() {

        @Override
        public void onCallback(int status, Boolean t) {
            if (status == 0 && t != null && t) {
                tipWatchSetSuccess();
            } else {
                tipUnSyncToWatch();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ancssetting);

        // May be null when no device is known; then isOneItem stays false and onCreate changes no
        // row visibility.
        curDevice = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
        if (curDevice != null) {
            isOneItem = !WatchUtils.isCseries(curDevice.getRealType()) && !WatchUtils.isProtoBufProtocol(curDevice.getRealType());
        }

        sw_linked_in = (SwitchLayout) this.findViewById(R.id.sw_linked_in);
        // Each row's starting state comes from ShareData, the same store that changeSettings
        // writes after a successful sync.
        sw_linked_in.initTitleAndToggle("LinkedIn", ShareData.hasOpenLinkedIn(this));
        sw_linked_in.setOnSwitchClickListener(this);

        sw_line = (SwitchLayout) this.findViewById(R.id.sw_line);
        sw_line.initTitleAndToggle("Line", ShareData.hasOpenLine(this));
        sw_line.setOnSwitchClickListener(this);

        sw_what_app = (SwitchLayout) this.findViewById(R.id.sw_what_app);
        sw_what_app.initTitleAndToggle("WhatApp", ShareData.hasOpenWhatApp(this));
        sw_what_app.setOnSwitchClickListener(this);

        sw_skype = (SwitchLayout) this.findViewById(R.id.sw_skype);
        sw_skype.initTitleAndToggle("Skype", ShareData.hasOpenSkype(this));
        sw_skype.setOnSwitchClickListener(this);

        sw_other = (SwitchLayout) this.findViewById(R.id.sw_other);
        sw_other.initTitleAndToggle("Other", ShareData.hasOpenOther(this));
        sw_other.setOnSwitchClickListener(this);

        // 消息
        sw_message = (SwitchLayout) this.findViewById(R.id.sw_message);
        sw_message.initTitleAndToggle(getString(R.string.ancs_Message), ShareData.hasOpenANCSMessage(this));
        sw_message.setOnSwitchClickListener(this);

        // 微信
        sw_wechat = (SwitchLayout) this.findViewById(R.id.sw_wechat);
        sw_wechat.initTitleAndToggle(getString(R.string.ancs_Wechat), ShareData.hasOpenANCSWechat(this));
        sw_wechat.setOnSwitchClickListener(this);

        // QQ
        sw_qq = (SwitchLayout) this.findViewById(R.id.sw_qq);
        sw_qq.initTitleAndToggle(getString(R.string.ancs_QQ), ShareData.hasOpenANCSQQ(this));
        sw_qq.setOnSwitchClickListener(this);

        // showOtherNotifyItem must run after the two hide calls, because it only ever turns items
        // on and so overrides them for daFit.
        if (curDevice != null) {
            boolean isSupportOtherNotify = WatchUtils.isSupportOtherNotify(curDevice.getRealType());
            showOrHidOtherNotify(isOneItem || !isSupportOtherNotify ? false : true);
            onlyShowIncallItem(isOneItem);
            showOtherNotifyItem(WatchUtils.isDaFit(curDevice));
        }

        // Message 0 builds an ANCSEntity from every current switch; for the phone flag it uses the
        // stored value while sw_phone has not yet been created.
        mSendBleHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    ANCSEntity ancsEntity = new ANCSEntity();
                    ancsEntity.setCallIsOpen(sw_phone != null ? sw_phone.isChecked() : ShareData.hasOpenANCSPhone(ANCSSettingActivity.this));
                    ancsEntity.setMsgIsOpen(sw_message.isChecked());
                    ancsEntity.setWechatIsOpen(sw_wechat.isChecked());
                    ancsEntity.setQQIsOpen(sw_qq.isChecked());
                    ancsEntity.setLinkedInIsOpen(sw_linked_in.isChecked());
                    ancsEntity.setLineIsOpen(sw_line.isChecked());
                    ancsEntity.setWhatAppIsOpen(sw_what_app.isChecked());
                    ancsEntity.setSkypeIsOpen(sw_skype.isChecked());
                    ancsEntity.setOthersIsOpen(sw_other.isChecked());
                    ancsEntity.setIs917ThirdPartAncs(is917ThirdPartAncs);

                    // daFit watches skip the BLE write and only save locally. Other watches save
                    // only after userANCSSet reports status 0 with a true result, so a failed
                    // write leaves ShareData unchanged and the switches out of step with it.
                    if (curDevice != null && WatchUtils.isDaFit(curDevice)) {
                        changeSettings();
                    } else {
                        Log.d("ANCSSettingActivity", "userANCSSet ancsEntity :" + ancsEntity.toString());
                        BluetoothLERequestProxy.userANCSSet(ancsEntity, new OnBleRequestCallback<Boolean>() {
                            @Override
                            public void onCallback(int status, Boolean t) {
                                if (status == 0 && t != null && t) {
                                    changeSettings();
                                } else {
                                    tipUnSyncToWatch();
                                }
                            }
                        });
                    }

                }
            }
        };
        // Paired with the removals in onDestroy; without them the listeners would keep referring
        // to this finished activity.
        InterfaceFactory.regLoginEntityListener(this, loginEntityListener);

        BLEManagerProxy.getInstance().registerGlobalListener(deviceListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BLEManagerProxy.getInstance().removeGlobalListener(deviceListener);
        InterfaceFactory.removeLoginEntityListener(loginEntityListener);
    }

    /**
     * Shows the success toast and mirrors every switch into ShareData, so the next onCreate starts
     * from these values.
     */
    private void changeSettings() {
        tipWatchSetSuccess();
        ShareData.setANCSPhone(this, sw_phone != null ? sw_phone.isChecked() : ShareData.hasOpenANCSPhone(this));
        ShareData.setANCSMessage(this, sw_message.isChecked());
        ShareData.setANCSWechat(this, sw_wechat.isChecked());
        ShareData.setANCSQQ(this, sw_qq.isChecked());
        ShareData.setANCSLinkedIn(this, sw_linked_in.isChecked());
        ShareData.setANCSLine(this, sw_line.isChecked());
        ShareData.setANCSWhatApp(this, sw_what_app.isChecked());
        ShareData.setANCSSkype(this, sw_skype.isChecked());
        ShareData.setANCSOther(this, sw_other.isChecked());
    }

    /**
     * With true it restores the message rows and the line, what_app and skype rows, but not
     * sw_linked_in, which keeps whatever showOrHidOtherNotify set; with false nothing changes.
     */
    private void showOtherNotifyItem(boolean daFit) {
        if (daFit) {
            onlyShowIncallItem(false);
            sw_line.setVisibility(View.VISIBLE);
            sw_what_app.setVisibility(View.VISIBLE);
            sw_skype.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the four extra rows as a group; callers pass false for single-item or
     * unsupported types.
     */
    public void showOrHidOtherNotify(boolean show) {
        sw_linked_in.setVisibility(show ? View.VISIBLE : View.GONE);
        sw_line.setVisibility(show ? View.VISIBLE : View.GONE);
        sw_what_app.setVisibility(show ? View.VISIBLE : View.GONE);
        sw_skype.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * true hides the message, wechat and qq rows, leaving the call row as the only ANCS item.
     */
    public void onlyShowIncallItem(boolean showOne) {
        sw_message.setVisibility(showOne ? View.GONE : View.VISIBLE);
        sw_wechat.setVisibility(showOne ? View.GONE : View.VISIBLE);
        sw_qq.setVisibility(showOne ? View.GONE : View.VISIBLE);
    }

    private void tipWatchSetSuccess() {
        ToastUtil.showToast(context, R.drawable.icon_set_success, R.string.tips_setted);
    }

    private void tipUnSyncToWatch() {
        ToastUtil.showToast(context, R.drawable.icon_set_fail, R.string.tips_set_sync_watch_faild);
    }

    @Override
    public void onSwitch(SwitchView view, boolean isOn) {
        // Every switch passes through here, including the call row whenever it is not handled by
        // the server path.
        if (isEnabled()) {
            // 已有通知使用权：延迟 1 秒把开关状态同步到手表
            mSendBleHandler.removeMessages(0);
            mSendBleHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            // 没有通知使用权：提示并跳转到设置去打开
            ToastUtil.showToastRes(context, R.string.notification_ability_open);
            openNotificationAccess();
        }
    }

    /**
     * Splits the setting on ':' and returns true as soon as one entry parses to a component in
     * this package, matching by package name only; an empty or missing setting, or entries that
     * don't parse, give false.
     */
    private boolean isEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void openNotificationAccess() {
        startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Owns the incoming-call row. Its constructor binds sw_phone, picks the source of the initial
     * state, and installs a listener that sends single-item non-daFit watches through the server
     * before BLE.
     */
    private class IncomingCallAlertSetting implements PersonalRemindActivity.Settingable {

        public IncomingCallAlertSetting() {
            sw_phone = (SwitchLayout) ANCSSettingActivity.this.findViewById(R.id.sw_phone);
            // Single-item non-daFit watches start from the user-extend hasIncomingCall value;
            // every other case starts from the local ShareData flag.
            if (isOneItem) {
                if (curDevice != null && WatchUtils.isDaFit(curDevice)) {
                    sw_phone.initTitleAndToggle(getString(R.string.text_incall), ShareData.hasOpenANCSPhone(ANCSSettingActivity.this));
                } else {
                    sw_phone.initTitleAndToggle(getString(R.string.text_incall), userExtendOpen(setting.getHasIncomingCall()));
                }
            } else {
                sw_phone.initTitleAndToggle(getString(R.string.text_incall), ShareData.hasOpenANCSPhone(ANCSSettingActivity.this));
            }
            sw_phone.setOnSwitchClickListener(new SwitchView.OnSwitchClickListener() {

                @Override
                public void onSwitch(SwitchView view, boolean isOn) {
                    // Same condition as in the constructor; every other case falls back to the
                    // activity's debounced BLE send.
                    if (isOneItem && (curDevice == null || !WatchUtils.isDaFit(curDevice))) {
                        // Without network, reflash puts the switch back to the server value, which
                        // has not changed.
                        if (ToastUtil.isNotHasNetWorkTips(ANCSSettingActivity.this)) {
                            reflash();
                            return;
                        }
                        sw_phone.process(true);
                        // Sends "0" when the current value reads as open and "1" otherwise, so the
                        // request flips the stored field.
                        InterfaceFactory.modUserExtendField(ANCSSettingActivity.this, "hasIncomingCall", userExtendOpen(setting.getHasIncomingCall()) ? "0" : "1", new OnRequestListener<Boolean>() {
                            @Override
                            public void onResult(int state, String msg, Boolean b) {
                                // The spinner is cleared on every outcome, and reflash afterwards
                                // resyncs the switch from setting.
                                sw_phone.process(false);
                                if (state == 0) {
                                    tipSetSuccess();
                                    // The BLE write is tried only when the channel is writable;
                                    // its result is reported through bleCallback.
                                    if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
                                        BluetoothLERequestProxy.userOpenCall(userExtendOpen(setting.getHasIncomingCall()), bleCallback);
                                    } else {
                                        tipSetToWatchFail();
                                    }
                                } else {
                                    ToastUtil.showFailToast(ANCSSettingActivity.this);
                                }
                                reflash();
                            }
                        });
                    } else {
                        ANCSSettingActivity.this.onSwitch(view, isOn);
                    }
                }
            });
        }

        @Override
        public void reflash() {
            // Resets the switch from the user-extend hasIncomingCall value, not from ShareData.
            sw_phone.setChecked(userExtendOpen(setting.getHasIncomingCall()));
        }

        @Override
        public void onInitSetting() {
        }

        @Override
        public void show(boolean show) {
            sw_phone.setVisibility(!show ? View.GONE : View.VISIBLE);
        }

    }

    private boolean is917ThirdPartAncs = false; // 是否是917第三方ancs
    private UserExtend setting;
    private IncomingCallAlertSetting incomingCallAlertSetting;

    private void tipSetSuccess() {
        ToastUtil.showToastRes(this, R.string.tips_setting_success);
    }

    private void tipSetToWatchFail() {
        ToastUtil.showToast(this, R.drawable.icon_set_fail,R.string.tips_set_faild);
    }

    /**
     * Delegates the open or closed reading of a user-extend string to UserExtend.isOpen.
     */
    private boolean userExtendOpen(String value) {
        return UserExtend.isOpen(value);
    }

    /**
     * Reads the user extend from the app-wide login entity rather than from the entity handed to
     * loginEntityListener, then rebuilds the call row and makes it visible.
     */
    private void initData() {
        setting = AppStudio.getInstance().getLoginEntity().getUserExtend();
        incomingCallAlertSetting = new IncomingCallAlertSetting();
        incomingCallAlertSetting.show(true);
    }

}

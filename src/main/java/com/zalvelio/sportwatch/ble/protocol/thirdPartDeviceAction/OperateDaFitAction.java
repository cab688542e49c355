/*
 * Turns one watch command, held in a DaFitData object, into calls on the Bluetooth watch
 * connection it was built with. execute() dispatches on the command's operation string; most
 * branches read fields from the data object and make a single send or query call. The
 * firmware-check branch is the longest path: the device version goes from the query callback to a
 * main-thread step that compares it with the server version, shows a confirm dialog, and downloads
 * the file. Download callbacks then come back to this object, which starts the upgrade and drives
 * a progress dialog through the upgrade listener. The notification branch needs a device version
 * that was stored earlier by a firmware check made with no server OTA data.
 */
package com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.crrepa.ble.conn.CRPBleConnection;
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPTodayWeatherInfo;
import com.crrepa.ble.conn.callback.CRPDeviceBatteryCallback;
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.ota.OTAFileDownloader;
import com.zalvelio.sportwatch.ota.OTAHelper;
import com.zalvelio.sportwatch.ota.entity.WatchOTA;
import com.zalvelio.sportwatch.store.ShareData;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.dialog.ProgressDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.extcmd.weather.DaFitDeviceWeatherInfo;
import com.elbevik.android4g2.util.NetworkUtils;
import com.elbevik.android4g2.widget.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements the downloader's progress listener so that an instance can register itself with the
 * download it starts from the firmware-check branch.
 */
public class OperateDaFitAction implements OTAFileDownloader.OnProgressChangedListener {
    /**
     * Command payload; execute() reads only the fields that the selected operation uses.
     */
    private DaFitData daFitData;
    private CRPBleConnection crpBleConnection;
    /**
     * App package names that getMessageTypeByPackageName maps to watch message type codes.
     */
    private static final String MESSAGE_QQ = "com.tencent.mobileqq";
    private static final String MESSAGE_WECHAT = "com.tencent.mm";
    private static final String MESSAGE_PHONE = "com.google.android.dialer";
    private static final String MESSAGE_SMS = "com.android.mms";
    private static final String MESSAGE_LINE = "jp.naver.line.android";
    private static final String MESSAGE_SKYPE = "com.skype.raider";
    private static final String MESSAGE_WHATSAPP = "com.whatsapp";
    /**
     * Created only in onDownloadSuccess; the firmware upgrade listener uses it, so those callbacks
     * depend on a successful download having happened first.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set to true or false by each firmware check that reaches the version comparison; it is
     * otherwise only logged.
     */
    private boolean isUpgrade;

    /**
     * Private, so instances come only from newInstance with both fields filled in.
     */
    private OperateDaFitAction() {
    }

    /**
     * Binds one command to one connection; each execute() call runs against this pair.
     */
    public static OperateDaFitAction newInstance(DaFitData daFitData, CRPBleConnection crpBleConnection) {
        OperateDaFitAction operateDaFitAction = new OperateDaFitAction();
        operateDaFitAction.daFitData = daFitData;
        operateDaFitAction.crpBleConnection = crpBleConnection;
        return operateDaFitAction;
    }

    /**
     * Switching on a null operation string throws NullPointerException, and an unknown string
     * falls through to default and does nothing.
     */
    public void execute() {
        String operate = daFitData.getOperation();
        switch (operate) {
            case "auto_measure_heart":
                int time = daFitData.getTime();
                // A time of 0 turns timed heart-rate measurement off; any other value, negative
                // included, is sent as the interval.
                if (time == 0) {
                    crpBleConnection.closeTimingMeasureHeartRate();
                } else {
                    crpBleConnection.openTimingMeasureHeartRate(time);
                }
                break;
            case "sedentary_reminder":
                boolean sedentaryEnable = daFitData.isSedentaryEnable();
                crpBleConnection.sendSedentaryReminder(sedentaryEnable);
                break;
            case "target_step":
                int targetStep = daFitData.getTargetStep();
                crpBleConnection.sendGoalSteps(targetStep);
                break;
            case "open_24_time_formate":
                boolean is24On = daFitData.isIs24On();
                // The watch receives the 24-hour flag as a byte: 1 when true, 0 when false.
                crpBleConnection.sendTimeSystem(is24On ? (byte) 1 : (byte) 0);
                break;
            case "set_alarm_clock":
                int clockId = daFitData.getClockId();
                int hour = daFitData.getHour();
                int minute = daFitData.getMinute();
                int repeatMode = daFitData.getRepeatMode();
                boolean clockEnable = daFitData.isEnableAlarmClock();
                // Copies the five alarm fields into the library's bean unchanged, so range checks
                // on hour, minute or repeat mode are left to the device.
                CRPAlarmClockInfo clockInfo = new CRPAlarmClockInfo();
                clockInfo.setId(clockId);
                clockInfo.setHour(hour);
                clockInfo.setMinute(minute);
                clockInfo.setRepeatMode(repeatMode);
                clockInfo.setEnable(clockEnable);
                crpBleConnection.sendAlarmClock(clockInfo);
                break;
            case "set_ancs":
                String titleName = daFitData.getTitleName();
                String info = daFitData.getInfo();
                String phoneNo = daFitData.getPhoneNo();
                String packageName = daFitData.getPackageName();
                // Yields -1 for an unknown package or when the user has turned that app's alerts
                // off.
                int messageType = getMessageTypeByPackageName(packageName);
                String curDeviceVersion = OTAHelper.getInstance().getCurDeviceVersion();
                LogPrinter.i("dafit_debug", "messageType= " + messageType + ",curDeviceVersion = " + curDeviceVersion);
                // Drops the notification when the app is filtered out or no device version has
                // been stored yet; that version is set only by a firmware check run with no server
                // OTA data.
                if (messageType < 0 || TextUtils.isEmpty(curDeviceVersion)) {
                    return;
                }
                // With a phone number the message is three lines (number, title, body); without
                // one it is title and body joined by a space.
                String message = TextUtils.isEmpty(phoneNo) ? titleName + " " + info : phoneNo + "\n" + titleName + "\n" + info;
                // The stored version must be all digits, since parseInt throws
                // NumberFormatException for anything else, and that exception would leave
                // execute().
                crpBleConnection.sendMessage(message, messageType, Integer.parseInt(curDeviceVersion));
                break;
            case "check_ota":
                crpBleConnection.queryFrimwareVersion(new CRPDeviceFirmwareVersionCallback() {
                    @Override
                    public void onDeviceFirmwareVersion(final String version) {
                        // No OTA data means the check only records the device version; with OTA
                        // data it goes on to compare against the server version.
                        boolean isOtaNull = daFitData.getWatchOTA() == null;
                        LogPrinter.i("dafit_debug CHECK_OTA device version = " + version + ",isOtaNull = " + isOtaNull);
                        if (isOtaNull) {
                            // Keeps the third dash-separated part with its dots removed. For
                            // example, "A-B-1.2.5" gives "125". A version with fewer than three
                            // parts throws here.
                            String curDeviceVersion = version.split("-")[2].replace(".", "");
                            OTAHelper.getInstance().setCurDeviceVersion(curDeviceVersion);
                        } else {
                            // Emits one dummy item on an io thread and observes it on the Android
                            // main thread, so the dialog, toast and activity work in the consumer
                            // run on the UI thread.
                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> e) throws Exception {
                                    e.onNext("changeThread.");
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Exception {
                                            // Without an active network, only a server-error toast
                                            // is shown and no version comparison happens.
                                            boolean isNetEnable = NetworkUtils.isNetActivie(AppStudio.getInstance());
                                            if (isNetEnable) {
                                                try {
                                                    WatchOTA watchOTA = daFitData.getWatchOTA();
                                                    // Strips a leading V or v and then the dots. For
                                                    // example, "V1.3.0" becomes "1.3.0" and then "130".
                                                    String newVersion = watchOTA.getOtaVerisonBean().getOTAVer().replace("V", "").replace("v", "");
                                                    String onLineVersion = newVersion.replace(".", "");
                                                    String curDeviceVersion = version.split("-")[2].replace(".", "");
                                                    final String fileName = watchOTA.getOtaVerisonBean().getFileName();
                                                    // The download URL is the service file root plus
                                                    // "pic/ota/" plus the file name from the OTA record.
                                                    final String downloadUrl = ServiceConstant.URL_FILE + "pic/ota/" + watchOTA.getOtaVerisonBean().getFileName();
                                                    int onLine = Integer.parseInt(onLineVersion);
                                                    int curVersion = Integer.parseInt(curDeviceVersion);
                                                    LogPrinter.i("dafit_debug CHECK_OTA onLineVersion = " + onLineVersion + ",curDeviceVersion = " + curDeviceVersion + ",[version = ]" + version);
                                                    LogPrinter.i("dafit_debug downloadUrl = " + downloadUrl + ",watchOTA = " + watchOTA);
                                                    // The versions are compared as plain integers built
                                                    // from the digits. Server "130" against device "125"
                                                    // gives 130 > 125, so an upgrade is offered; equal
                                                    // or lower values only show the "already latest"
                                                    // toast.
                                                    if (onLine > curVersion) {
                                                        isUpgrade = true;
                                                        // Drawing a dialog from the application context
                                                        // needs overlay permission, so without it the user
                                                        // is sent to the system permission screen and no
                                                        // dialog appears.
                                                        if (Settings.canDrawOverlays(AppStudio.getInstance())) {
                                                            final ShowMsgDialog showMsgDialog = new ShowMsgDialog(AppStudio.getInstance());
                                                            showMsgDialog.setTitle(AppStudio.getInstance().getString(R.string.title_new_ota));
                                                            showMsgDialog.setMsgText(AppStudio.getInstance().getString(R.string.msg_new_ota, curDeviceVersion, newVersion));
                                                            showMsgDialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
                                                                @Override
                                                                public void onEnsure() {
                                                                    // The download starts only when the user confirms
                                                                    // the dialog, and its results come back to this
                                                                    // object's listener methods.
                                                                    OTAFileDownloader otaFileDownloader = new OTAFileDownloader(AppStudio.getInstance(), fileName, ConstantValue.DIR_OTA_CACHES, downloadUrl);
                                                                    otaFileDownloader.setOnProgressChangedListener(OperateDaFitAction.this);
                                                                    otaFileDownloader.download();
                                                                }
                                                            });
                                                            // system window types so the dialog can be shown from the application context
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                                showMsgDialog.getWindow().setType(2038);
                                                            } else {
                                                                showMsgDialog.getWindow().setType(2003);
                                                            }
                                                            showMsgDialog.show();
                                                        } else {
                                                            ToastUtil.showToast(AppStudio.getInstance(), AppStudio.getInstance().getString(R.string.str_open_suspension_window));
                                                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                                                            // NEW_TASK is required because the activity is
                                                            // started from the application context, not from an
                                                            // activity.
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            AppStudio.getInstance().startActivity(intent);
                                                        }
                                                    } else {
                                                        isUpgrade = false;
                                                        ToastUtil.showToast(AppStudio.getInstance(), AppStudio.getInstance().getString(R.string.tips_device_ota_isnew));
                                                    }
                                                    LogPrinter.i("dafit_debug CHECK_OTA isUpgrade = " + isUpgrade);
                                                } catch (Exception e) {
                                                    LogPrinter.i("dafit_debug ota fail error =  " + e.getMessage());
                                                    ToastUtil.showToast(AppStudio.getInstance(), e.getMessage());
                                                }
                                            } else {
                                                ToastUtil.showToast(AppStudio.getInstance(), AppStudio.getInstance().getString(R.string.connectServError));
                                            }
                                        }
                                    });

                        }
                    }
                });
                break;
            case "set_weather":
                // A null weather object throws NullPointerException when the first field is
                // copied; five fields are copied one to one into the library bean.
                DaFitDeviceWeatherInfo todayWeatherInfo = daFitData.getWeatherInfo();
                CRPTodayWeatherInfo crpTodayWeatherInfo = new CRPTodayWeatherInfo();
                crpTodayWeatherInfo.setCity(todayWeatherInfo.getCity());
                crpTodayWeatherInfo.setFestival(todayWeatherInfo.getFestival());
                crpTodayWeatherInfo.setPm25(todayWeatherInfo.getPm25());
                crpTodayWeatherInfo.setTemp(todayWeatherInfo.getTemp());
                crpTodayWeatherInfo.setWeatherId(todayWeatherInfo.getWeatherId());
                crpBleConnection.sendTodayWeather(crpTodayWeatherInfo);
                LogPrinter.i("dafit_debug", "SET_WEATHER todayWeatherInfo = " + todayWeatherInfo);
                break;
            case "get_device_battery":
                // The result is delivered asynchronously, and the callback broadcasts it app-wide
                // instead of returning it.
                crpBleConnection.queryDeviceBattery(new CRPDeviceBatteryCallback() {
                    @Override
                    public void onDeviceBattery(int percent) {
                        // Receivers listen for the "battery_change" action and read the percent
                        // and the device type as extras.
                        Intent intent = new Intent("battery_change");
                        intent.putExtra("battery_change", percent);
                        intent.putExtra("battery_change_DEVICE_TYPE", daFitData.getDeviceType());
                        AppStudio.getInstance().sendBroadcast(intent);
                        LogPrinter.i("dafit_debug", "GET_DEVICE_BATTERY percent = " + percent + ",device type = " + daFitData.getDeviceType());
                    }
                });
                break;
            case "set_watch_view_type":
                // The watch face comes from stored preferences, not from the command payload.
                int watchViewType = ShareData.getWatchViewTpye(AppStudio.getInstance());
                LogPrinter.i("dafit_debug", "SET_WATCH_VIEW_TYPE watchViewType = " + watchViewType);
                // The cast keeps only the low 8 bits, so a stored value of 200 is sent as -56.
                crpBleConnection.sendWatchFaces((byte) watchViewType);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the watch message type code for a known app whose alert setting is on, or -1
     * otherwise; a null package name throws NullPointerException at the switch.
     */
    public int getMessageTypeByPackageName(String packageName) {
        int messageType = -1;
        switch (packageName) {
            case MESSAGE_QQ:
                messageType = ShareData.hasOpenANCSQQ(AppStudio.getInstance()) ? 3 : -1;
                break;
            case MESSAGE_WECHAT:
                messageType = ShareData.hasOpenANCSWechat(AppStudio.getInstance()) ? 2 : -1;
                break;
            case MESSAGE_PHONE:
                messageType = ShareData.hasOpenANCSPhone(AppStudio.getInstance()) ? 0 : -1;
                break;
            case MESSAGE_SMS:
                messageType = ShareData.hasOpenANCSMessage(AppStudio.getInstance()) ? 1 : -1;
                break;
            case MESSAGE_LINE:
                messageType = ShareData.hasOpenLine(AppStudio.getInstance()) ? 9 : -1;
                break;
            case MESSAGE_SKYPE:
                messageType = ShareData.hasOpenSkype(AppStudio.getInstance()) ? 7 : -1;
                break;
            case MESSAGE_WHATSAPP:
                messageType = ShareData.hasOpenWhatApp(AppStudio.getInstance()) ? 4 : -1;
                break;
            default:
                break;
        }
        return messageType;
    }

    /**
     * Progress is only logged, so the user sees no download progress before the upgrade dialog
     * appears.
     */
    @Override
    public void onProgressChanged(int currProgress) {
        LogPrinter.i("dafit_debug onProgressChanged progress=  " + currProgress);
    }

    /**
     * Shows the downloader's message, or a generic download-failed string when that message is
     * empty.
     */
    @Override
    public void onDownloadFail(boolean isCanceled, String msg) {
        LogPrinter.i("dafit_debug onDownloadFail isCancel=  " + isCanceled + ",fail = " + msg);
        ToastUtil.showToast(AppStudio.getInstance(), TextUtils.isEmpty(msg) ? AppStudio.getInstance().getString(R.string.download_fail) : msg);
    }

    @Override
    public void onDownloadSuccess(String fileName) {
        LogPrinter.i("dafit_debug onDownloadSuccess fileName=  " + fileName);
        // The progress dialog also uses the application context, so it gets the same system window
        // type choice as the confirm dialog.
        mProgressDialog = new ProgressDialog(AppStudio.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mProgressDialog.getWindow().setType(2038);
        } else {
            mProgressDialog.getWindow().setType(2003);
        }
        mProgressDialog.show();
        // The downloaded file name is passed straight to the library, and all later upgrade state
        // arrives through mFirmwareUpgradeListener.
        crpBleConnection.startFirmwareUpgrade(mFirmwareUpgradeListener, fileName);
    }

    /**
     * Each callback dereferences mProgressDialog, so it must only run after onDownloadSuccess has
     * created the dialog.
     */
    CRPBleFirmwareUpgradeListener mFirmwareUpgradeListener = new CRPBleFirmwareUpgradeListener() {
        @Override
        public void onFirmwareDownloadStarting() {
            LogPrinter.i("dafit_debug", "onFirmwareDownloadStarting");
            mProgressDialog.setText("onFirmwareDownloadStarting...");
        }

        @Override
        public void onFirmwareDownloadComplete() {
            LogPrinter.i("dafit_debug", "onFirmwareDownloadComplete");
            mProgressDialog.setText("onFirmwareDownloadComplete...");
        }

        @Override
        public void onUpgradeProgressStarting() {
            LogPrinter.i("dafit_debug", "onUpgradeProgressStarting");
            mProgressDialog.setText("onUpgradeProgressStarting...");
        }

        // Only the progress value reaches the dialog; the speed argument is ignored.
        @Override
        public void onUpgradeProgressChanged(int progress, float speed) {
            LogPrinter.i("dafit_debug", "onUpgradeProgressChanged: " + progress);
            mProgressDialog.setProgress(progress);
        }

        // Ends the upgrade session on the connection first, then sets the bar to 100 and marks the
        // dialog as a success.
        @Override
        public void onUpgradeCompleted() {
            LogPrinter.i("dafit_debug", "onUpgradeCompleted");

            crpBleConnection.abortFirmwareUpgrade();
            mProgressDialog.setProgress(100);
            mProgressDialog.success();
        }

        // A user or library abort only marks the dialog as failed, with no call back to the
        // connection.
        @Override
        public void onUpgradeAborted() {
            LogPrinter.i("dafit_debug", "onUpgradeAborted");
            mProgressDialog.fail();
        }

        // Only the code is logged, not the message. The session is aborted before the dialog shows
        // failure.
        @Override
        public void onError(int code, String message) {
            LogPrinter.i("dafit_debug", "onError: " + code);
            crpBleConnection.abortFirmwareUpgrade();
            mProgressDialog.fail();
        }
    };
}

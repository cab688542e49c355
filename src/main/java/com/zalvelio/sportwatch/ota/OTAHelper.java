/*
 * Runs the firmware over-the-air update for the connected watch: it reads the watch's firmware
 * version over BLE, fetches the dict.json manifest from the file server, picks the entry for this
 * watch type, compares versions, asks the user to confirm, downloads the file and hands it to the
 * Nordic DFU service. ProtoBuf watch types get a zip that is unpacked, and the files named in its
 * JSON manifest are flashed one after another with retries; other types flash the downloaded file
 * in one DFU run. The class is a singleton. initOTAHelper must run before startCheck or start,
 * because it sets context, currDevice and mHandler. onConnect must have delivered a device before
 * flashing begins.
 */
package com.zalvelio.sportwatch.ota;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.protocol.thirdPartDeviceAction.dafitData.DaFitData;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.www.dfu.DfuService;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.online.action.ActionRequest;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.http.online.util.JsonUtils;
import com.zalvelio.sportwatch.ota.entity.OTAVerisonBean;
import com.zalvelio.sportwatch.ota.entity.WatchOTA;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.zalvelio.sportwatch.util.FileSaver;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.dialog.ProgressDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the download listener to receive download results and the connect listener to receive
 * connection state changes from BLEManagerProxy.
 */
public class OTAHelper implements  OTAFileDownloader.OnProgressChangedListener, OnDeviceConnectListener {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static OTAHelper mInstance;

	/**
	 * Held only for callers through the getter and setter; the version checks in this class read
	 * mResult instead.
	 */
	private String		curDeviceVersion;

	public String getCurDeviceVersion() {
		return curDeviceVersion;
	}

	public void setCurDeviceVersion(String curDeviceVersion) {
		this.curDeviceVersion = curDeviceVersion;
	}

	/**
	 * The handler is bound to the main looper, and any message it receives is treated as a
	 * timeout. start() sends message 0 ten seconds ahead and cancels it once BLE scanning has
	 * stopped; if that never happens, the progress dialog is dismissed and a failure toast is
	 * shown.
	 */
	public void initOTAHelper(Activity ctx, BluetoothDeviceSearchResult currDevice) {
		context = ctx;
		this.currDevice = currDevice;
		BLEManagerProxy.getInstance().registerGlobalListener(this);
		mHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(context, R.string.str_ota_fail,
						Toast.LENGTH_SHORT).show();
			}
		};

	}


	/**
	 * Raw version string last read from the watch, such as "V31". It is set by the version-read
	 * callbacks and read by checkVersion on the non-DaFit path, and is null after a failed or "not
	 * otaable" read or after clearResult.
	 */
	private String mResult;
	/**
	 * Confirmation dialog kept in a field so onConnect can dismiss it when the connection drops.
	 */
	private ShowMsgDialog dialog;
	private Activity context;
	private BluetoothDeviceSearchResult		currDevice;
	
	/**
	 * The manifest and every firmware file share this folder; performDownload appends the file
	 * name from the chosen manifest entry.
	 */
	private String getBaseurl(){
		return ServiceConstant.URL_FILE + "pic/ota/";
	}
	
	private String getUrl(){
		return getBaseurl() + "dict.json";
	}

	private OTAHelper() {
		// The listener is registered here and again in initOTAHelper, so a cached instance
		// is registered again after destory.
		BLEManagerProxy.getInstance().registerGlobalListener(this);
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized OTAHelper getInstance() {
		if (mInstance == null)
			mInstance = new OTAHelper();
		return mInstance;
	}


	public void clearResult() {
		mResult = null;
	}

	/**
	 * Silent check with no UI that reports whether the watch can be updated. ProtoBuf watches
	 * qualify on any non-empty answer. For other watches, "not otaable" means no; otherwise
	 * "V"/"v" is stripped and the rest is parsed as an integer. E1HR types need at least 30 and
	 * others need more than 0, so "v29" gives false for an E1HR and true for any other type. A
	 * nonzero status always gives false.
	 */
	public void checkDeviceVersionBackground(final OnOTAableListener listener) {
		BluetoothLERequestProxy.readOTAVersion(new OnBleRequestCallback<String>() {

			@Override
			public void onCallback(int status, String result) {
				// Cleared first so that a failed read, a "not otaable" read or the ProtoBuf path
				// leaves no stale version behind.
				mResult = null;
				boolean hasOTAable = false;
				if (status == 0) {
					if(BLEManagerProxy.getInstance().isProtoBufProtocol()) {
						if(!TextUtils.isEmpty(result)){
							hasOTAable = true;
						}else{
							hasOTAable = false;
						}
					}else {
						if ("not otaable".equals(result)) {
							hasOTAable = false;
						} else {
							mResult = result;
							int deviceVersion = NumberUtils.getInt(mResult.replace("V", "").replace("v", ""), 0);
							if (WatchUtils.isE1HR(currDevice.getRealType())) {
								if (deviceVersion < 30) {
									hasOTAable = false;
								} else {
									hasOTAable = true;
								}
							} else {
								if (deviceVersion > 0) {
									hasOTAable = true;
								} else {
									hasOTAable = false;
								}
							}
						}
					}
				}
				if (listener != null) {
					listener.onOTAable(hasOTAable);
				}
			}

		});

	}


	/**
	 * Update check started by the user. DaFit watches skip the BLE version read and go straight to
	 * the manifest, because the comparison is done by the DaFit action in checkVersion. Other
	 * watches first read their version behind a progress dialog; a nonzero status shows the retry
	 * toast, and "not otaable" stops with a tip.
	 */
	public void startCheck() {
		
		if(currDevice != null && WatchUtils.isDaFit(currDevice)) {
			LogPrinter.i("918升级检测中 currDevice = " + currDevice);
			getLatestOtaVersion();
		}else {
			ToastUtil.showProgressDialog(context);
			BluetoothLERequestProxy.readOTAVersion(new OnBleRequestCallback<String>() {
				@Override
				public void onCallback(int status, String result) {
					ToastUtil.hideProgressDialog(context);
					mResult = null;
					if (status == 0) {
						if ("not otaable".equals(result)) {
							ToastUtil.showToastRes(context, R.string.tips_device_not_otable);
						} else {
							mResult = result;
							getLatestOtaVersion();
						}
					} else {
						ToastUtil.showFailRetryToast(context);
					}
				}
			});
		}

	}

	/**
	 * Fetches dict.json asynchronously. The progress dialog is hidden on both the success and the
	 * failure callback, and only success continues to checkVersion.
	 */
	private void getLatestOtaVersion(){
		ToastUtil.showProgressDialog(context);
		String url = getUrl();
		LogPrinter.i("start check ota url = " + url);
		ActionRequest.getInstance().getAsyncHttpClient().get(context, url, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				LogPrinter.i("check ota success response = " + response);
				ToastUtil.hideProgressDialog(context);
				checkVersion(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				LogPrinter.i("check ota fail error = " + error.getMessage() + ", content = " + content);
				ToastUtil.hideProgressDialog(context);
				ToastUtil.showFailRetryToast(context);
			}
			
		});
	}

	/**
	 * Each top-level key of the manifest names a watch type, and its object value is parsed into
	 * an OTAVerisonBean that is kept only when valid(). The first entry whose key equals
	 * WatchUtils.getOTAWatchAlias of the device type is used. When no entry matches, the "no OTA
	 * file" tip is shown and nothing else happens.
	 */
	private void checkVersion(JSONObject response){
		List<WatchOTA> otaList = new ArrayList<WatchOTA>();
		// names() is null for an empty object
		if (response != null && response.names() != null) {
			JSONArray array = response.names();
			for (int i = 0; i < array.length(); i++) {
				// A JSONException is caught per key, so a key whose value is not an object is
				// skipped and the remaining keys are still read.
				try {
					String key = array.getString(i);
					JSONObject jsonObject = response.getJSONObject(array.getString(i));
					OTAVerisonBean bean = JsonUtils.toObject(jsonObject.toString(), OTAVerisonBean.class);
					bean.setType(key);
					
					if (bean != null && bean.valid()) {
						WatchOTA watchOTA = new WatchOTA();
						watchOTA.setWatchType(key);
						watchOTA.setOtaVerisonBean(bean);
						otaList.add(watchOTA);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		WatchOTA useOta = null;
		for (int i = 0; i < otaList.size(); i++) {
			WatchOTA ota = otaList.get(i);
			if (WatchUtils.getOTAWatchAlias(currDevice.getRealType()).equals(ota.getWatchType())) {
				useOta = ota;
				break;
			}
		}
		
		if (useOta == null) {
			ToastUtil.showToastRes(context, R.string.tips_not_ota_file);
			return;
		}
		
		// DaFit watches receive the chosen manifest entry through the "check_ota" action, and no
		// version comparison happens here.
		if(currDevice != null && WatchUtils.isDaFit(currDevice)) {
			DaFitData daFitData = new DaFitData();
			daFitData.setOperation("check_ota");
			daFitData.setWatchOTA(useOta);
			BluetoothLERequestProxy.userSetDaFitAction(daFitData);
		}else {
			//比较版本号的大小
			String newVersion = useOta.getOtaVerisonBean().getOTAVer().replace("V", "").replace("v", "");
			// mResult was filled by startCheck's read before the manifest request on this path.
			String deviceVersion = mResult.replace("V", "").replace("v", "");
			// A comma-separated version has three parts, and only the second dot-separated field
			// of each part is compared. For example, new "1.5,2.3,3.1" against device
			// "1.5,2.4,3.1" differs in the middle part ("3" vs "4"), so the update dialog opens.
			// Fewer parts or a part without a dot throws, and the exception is caught below with a
			// parsing toast.
			if(newVersion.contains(",")){
				try {
					String [] versionArr = newVersion.split(",");
					String[] versionCode = versionArr[0].split("\\.");
					String[] versionCode1 = versionArr[1].split("\\.");
					String[] versionCode2 = versionArr[2].split("\\.");

					String [] deviceVersionArr = deviceVersion.split(",");
					String[] deviceVersionCode = deviceVersionArr[0].split("\\.");
					String[] deviceVersionCode1 = deviceVersionArr[1].split("\\.");
					String[] deviceVersionCode2 = deviceVersionArr[2].split("\\.");

					if(versionCode[1].equals(deviceVersionCode[1]) && versionCode1[1].equals(deviceVersionCode1[1]) && versionCode2[1].equals(deviceVersionCode2[1])){
						ToastUtil.showToastRes(context, R.string.tips_device_ota_isnew);
					}else{
						showUpdateDialog(useOta,deviceVersion);
					}
				}catch (Exception e){
					e.printStackTrace();
					LogPrinter.e("OTA 解析异常！！！  " + e.getMessage()  + ",deviceVersion = " + deviceVersion + ", newVersion =" + newVersion);
					ToastUtil.showToast(AppStudio.getInstance(), "Parsing version exception");
				}

			}else{
				// A plain string comparison in which any difference, including an older server
				// version, offers the update. Only identical strings count as up to date; for
				// example, "1.2" and "1.10" differ.
				if(newVersion.compareTo(deviceVersion) != 0){
					showUpdateDialog(useOta,deviceVersion);
				}else{
					ToastUtil.showToastRes(context, R.string.tips_device_ota_isnew);
				}
			}
		}

	}
	
	/**
	 * Refuses to open when the BLE write channel is not enabled. The message shows the device
	 * version and the stripped manifest version, and confirming starts performDownload.
	 */
	private void showUpdateDialog(final WatchOTA useOta, String deviceVersion) {

		final boolean enable=BLEManagerProxy.getInstance().isChannelWriteEnable();
		if(!enable){
			ToastUtil.showToastRes(context, R.string.tips_device_disconnect);
			return;
		}
		String newVersion = useOta.getOtaVerisonBean().getOTAVer().replace("V", "").replace("v", "");

		dialog= new ShowMsgDialog(context);
		dialog.setMsgDialogTitle(context.getString(R.string.title_new_ota));		
		dialog.setMsgText(context.getResources().getString(R.string.msg_new_ota, deviceVersion, newVersion));
		dialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {
			
			@Override
			public void onEnsure() {
				performDownload(useOta);
			}
		});
		dialog.show();
	}
	
	/**
	 * Downloads the manifest entry's file into ConstantValue.DIR_OTA_CACHES, with this helper as
	 * listener; progress events are ignored, and success continues to start().
	 */
	private void performDownload(WatchOTA useOta) {
		ToastUtil.showProgressDialog(context, R.string.tips_download_file);
		String fileName = useOta.getOtaVerisonBean().getFileName();
		String url = getBaseurl() + useOta.getOtaVerisonBean().getFileName();
		OTAFileDownloader downloader = new OTAFileDownloader(context, fileName, ConstantValue.DIR_OTA_CACHES, url);
		downloader.setOnProgressChangedListener(this);
		downloader.download();
	}


	@Override
	public void onProgressChanged(int progress) {
	}

	/**
	 * An empty failure text falls back to the generic download-failed string.
	 */
	@Override
	public void onDownloadFail(boolean isCancel, String fail) {
		ToastUtil.hideProgressDialog(context);
		ToastUtil.showToast(context, TextUtils.isEmpty(fail)?context.getResources().getString(R.string.download_fail):fail);
	}

	@Override
	public void onDownloadSuccess(String filePath) {
		ToastUtil.hideProgressDialog(context);
		start(filePath);
	}
	
	/**
	 * Cancels the pending timeout message and stops connection callbacks to this helper.
	 */
	public void destory() {
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
		BLEManagerProxy.getInstance().removeGlobalListener(this);
	}
	
	private Handler mHandler;
	private ProgressDialog mProgressDialog;

	/**
	 * Opens the progress dialog, arms the 10-second timeout and asks the BLE layer to stop
	 * searching and auto-connecting. On success the timeout is cancelled and, after 1 second,
	 * checkDfuMode runs; on failure the dialog is dismissed. Any dismissal, including the one from
	 * the timeout handler, unregisters both DFU listeners and restarts auto-connect, so closing
	 * the dialog ends the update flow.
	 */
	private void start(final String filePath) {
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				DfuServiceListenerHelper.unregisterProgressListener(
						context, mDfuProgressListener);
				DfuServiceListenerHelper.unregisterProgressListener(
						context, mE2DfuProgressListener);
				BluetoothLERequestProxy.startAutoConnect(new OnBleRequestCallback<Boolean>() {
					@Override
					public void onCallback(int status, Boolean enable) {
		
					}
				});
			}
		});
		mProgressDialog.show();
		mHandler.sendEmptyMessageDelayed(0, 10 * 1000L);
		BluetoothLERequestProxy.stopSearchAndAutoConnect(new OnBleRequestCallback<Boolean>() {
			@Override
			public void onCallback(int status, Boolean result) {
				if (status == 0) {
					mHandler.removeMessages(0);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							LogPrinter.i("OTAHelper performDfu.....................");
							checkDfuMode(filePath);
						}
					}, 1000L);
				}else{
					mProgressDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * ProtoBuf device types unzip the download into DIR_OTA_E2_CACHES. The first extracted .json
	 * file is read as a JSON array of file names relative to that folder. Each name is resolved
	 * there and kept only if it stays inside the folder, and startMultiDFU then receives the files
	 * in manifest order. All other types flash the downloaded file directly through
	 * startManufacturers.
	 */
	private void checkDfuMode(String filePath) {
		LogPrinter.i("OTAHelper checkDfuMode filePath :" + filePath);
		if(WatchUtils.isProtoBufProtocol(currDevice.getRealType())) {
			FileSaver.releaseZIPFile(filePath, ConstantValue.DIR_OTA_E2_CACHES + File.separator, new FileSaver.OnZipReleaseListener() {

				@Override
				public void onStarted() {
					if(mProgressDialog != null){
						mProgressDialog.setText(context.getString(R.string.str_start_unzip_file));
					}
				}

				@Override
				public void onProgress(int progress) {
					if(mProgressDialog != null) {
						mProgressDialog.setText(context.getString(R.string.str_unzip_file) + progress + "%");
					}
				}

				@Override
				public void onEnd(List<String> fileList) {
					LogPrinter.i("OTAHelper releaseZIPFile >>onEnd fileList :" +fileList);
					final List<String> otaFileList = new ArrayList<>();
					for (String file:fileList){
						if(file.endsWith(".json")) {
							String json = FileSaver.readFileDataString(file);
							LogPrinter.i("OTAHelper NewDFUHelper json :" + json);
							try {
								JSONArray jsonArray = new JSONArray(json);
								int size = jsonArray.length();
								for (int i = 0 ; i < size ;i ++){
									String otaFile = jsonArray.getString(i);
									String otaPath = ConstantValue.DIR_OTA_E2_CACHES + File.separator + otaFile;
									// isInsideDir compares canonical paths, so a name such as
									// "../x" that resolves outside the cache folder is logged and
									// left out of the list.
									if (!isInsideDir(ConstantValue.DIR_OTA_E2_CACHES, otaPath)) {
										LogPrinter.e("OTAHelper ignore ota file outside cache dir :" + otaFile);
										continue;
									}
									otaFileList.add(otaPath);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Dialog updates are posted to mHandler, which runs on the main
								// looper; a manifest that fails to parse marks the dialog failed
								// and stops before any DFU starts.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if(mProgressDialog != null) {
											mProgressDialog.fail();
											mProgressDialog.setText(context.getString(R.string.str_unzip_fail));
										}
									}
								});
								return;
							}
							// Only the first .json file in the extracted list is used.
							break;
						}
					}
					LogPrinter.i("OTAHelper NewDFUHelper otaFileList :" +otaFileList);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(mProgressDialog != null) {
								mProgressDialog.setDetail(context.getString(R.string.str_ota_tip));
								mProgressDialog.setText(context.getString(R.string.str_unzip_finish));
							}
							startMultiDFU(otaFileList);
						}
					});
				}

				@Override
				public void onError(String error) {
					if(mProgressDialog != null) {
						mProgressDialog.fail();
						mProgressDialog.setText(context.getString(R.string.str_unzip_fail));
					}
				}
			});
		}else {
			startManufacturers(filePath);
		}
	}
	
	
	/**
	 * Listener for the single-file flow, registered by startManufacturers, which maps each DFU
	 * stage to dialog text. Errors do not retry; they show the message, mark the dialog failed and
	 * clear notification 283 after 200 ms.
	 */
	private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
		@Override
		public void onDeviceConnecting(String deviceAddress) {
			mProgressDialog.setText(context.getResources().getString(R.string.status_connecting));
		}

		@Override
		public void onDfuProcessStarting(String deviceAddress) {
			mProgressDialog.setText(context.getResources().getString(R.string.status_starting));

		}

		@Override
		public void onEnablingDfuMode(String deviceAddress) {
			mProgressDialog.setText(context.getResources().getString(R.string.status_switching_to_dfu));
		}

		@Override
		public void onFirmwareValidating(String deviceAddress) {
			mProgressDialog.setText(context.getResources().getString(R.string.status_validating));
		}

		@Override
		public void onDeviceDisconnecting(String deviceAddress) {
			mProgressDialog.setText(context.getResources().getString(R.string.status_disconnecting));
		}

		@Override
		public void onDfuCompleted(String deviceAddress) {

			mProgressDialog.setText(context.getResources().getString(R.string.status_completed));
			mProgressDialog.setProgress(100);
			
			// Bonds with the device again, because startManufacturers removed the bond before
			// flashing.
			BleUtils.createBond(deviceSearchResult.getDevice());
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mProgressDialog.success();
					ToastUtil.showToastRes(context, R.string.upload_completed);
					NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(283);
				}
			}, 200L);
		}

		@Override
		public void onDfuAborted(String deviceAddress) {
			mProgressDialog.setText(context.getResources().getString(R.string.status_aborted));
			mProgressDialog.fail();
		
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showToastRes(context, R.string.upload_canceled);
					NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(283);
				}
			}, 200L);
		}
		
		@Override
		public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
			mProgressDialog.setProgress(percent);
			mProgressDialog.setText(context.getString(R.string.uploading_percentage, percent));
			// With more than one part, the part counter replaces the percentage text set just
			// above; otherwise the plain uploading text does.
			if (partsTotal > 1) {
				mProgressDialog.setText(context.getString(R.string.status_uploading_part, "" + currentPart, "" + partsTotal));
			} else {
				mProgressDialog.setText(context.getString(R.string.status_uploading));
			}
		}

		@Override
		public void onError(String deviceAddress, int error, int errorType, String message) {
			ToastUtil.showToast(context, context.getResources().getString(R.string.upload_fail) + message);		
			mProgressDialog.fail();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(283);
				}
			}, 200L);

		}
	};
	
	/**
	 * srcAllFileList keeps the full manifest order so performDfu can rebuild the queue.
	 * allFileList is the working queue, whose head is the file being flashed and is removed when
	 * that file completes.
	 */
	private List<String> srcAllFileList = new ArrayList<>();
	private List<String> allFileList = new ArrayList<>();
	/**
	 * Position of the current file, used to pick its label from titles. titles holds three labels,
	 * so the first three files are named in the order ble, ui, soft.
	 */
	private int index = 0;
	private String[] titles = {AppStudio.getInstance().getString(R.string.str_update_ble), AppStudio.getInstance().getString(R.string.str_update_ui), AppStudio.getInstance().getString(R.string.str_update_soft)};
	/**
	 * Set when the DFU library reports firmware validation and cleared when a file starts or a new
	 * run begins, so onError can tell a validation-stage error from an upload error.
	 */
	private boolean isValiding = false;
	
	/**
	 * Listener for the multi-file flow, registered by startMultiDFU. Progress is capped at 99 so
	 * that 100 appears only after the last file, and the disconnect text announces the next file's
	 * label while one is left.
	 */
	private final DfuProgressListener mE2DfuProgressListener = new DfuProgressListenerAdapter() {
		@Override
		public void onDeviceConnecting(String deviceAddress) {
			mProgressDialog.setText(getResources().getString(R.string.status_connecting));
		}

		@Override
		public void onDfuProcessStarting(String deviceAddress) {
			isValiding = false;
			mProgressDialog.setText(getResources().getString(R.string.status_starting));

		}

		@Override
		public void onEnablingDfuMode(String deviceAddress) {
			mProgressDialog.setText(getResources().getString(R.string.status_switching_to_dfu));
		}

		@Override
		public void onFirmwareValidating(String deviceAddress) {
			mProgressDialog.setText(getResources().getString(R.string.status_validating));
			isValiding = true;
		}

		@Override
		public void onDeviceDisconnecting(String deviceAddress) {
			// For example, with index 0 this shows "ready for" titles[1], and with index 2, the
			// last label, it shows the plain disconnecting text.
			mProgressDialog.setText((index+1 < titles.length)?(getResources().getString(R.string.status_ready_next, titles[index + 1])):getResources().getString(R.string.status_disconnecting));
		}

		// Resets retry, advances index and drops the finished head. If files remain, the next one
		// is flashed after 5 seconds with progress reset to 0; otherwise the dialog shows
		// completion at 100 and, 200 ms later, success.
		@Override
		public void onDfuCompleted(String deviceAddress) {
			LogPrinter.i("OTAHelper onDfuCompleted >>>>>>>>" + deviceAddress);
			retry = 0;
			index ++;
			if(allFileList.size() > 0){
				allFileList.remove(0);
			}
			if(allFileList.size() > 0){
				mProgressDialog.setProgress(0);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateSingleFile();
					}
				}, 5*1000L);
			}else {
				mProgressDialog.setText(getResources().getString(R.string.status_completed));
				mProgressDialog.setProgress(100);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.success();
						ToastUtil.showToastRes(context, R.string.upload_completed);
						NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						manager.cancel(283);
					}
				}, 200L);
			}
		}

		// An abort changes nothing here, so the dialog keeps its current state.
		@Override
		public void onDfuAborted(String deviceAddress) {
		}

		@Override
		public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
			mProgressDialog.setProgress(Math.min(99, percent));
			mProgressDialog.setText(getResources().getString(R.string.uploading_percentage, Math.min(99, percent)));
			if (partsTotal > 1) {
				mProgressDialog.setText(getResources().getString(R.string.status_uploading_part, "" + currentPart, "" + partsTotal));
			} else {
				mProgressDialog.setText(getResources().getString(R.string.status_uploading));
			}
		}

		@Override
		public void onError(String deviceAddress, int error, int errorType, String message) {
			// an error during validation counts as a finished file
			if(isValiding){
				onDfuCompleted(deviceAddress);
			}else {
				// retry is shared across files and reset only on completion. Errors 1 to 5 each
				// reflash the same head file after 5 seconds; the sixth error, with retry already
				// at 5, shows the failure and marks the dialog failed.
				if(retry < 5){
					retry ++;
					mProgressDialog.setProgress(0);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateSingleFile();
						}
					}, 5*1000L);
				}else {
					ToastUtil.showToast(context, getResources().getString(R.string.upload_fail) + message);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.setText(getResources().getString(R.string.upload_fail) + message);
							mProgressDialog.fail();
							NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
							manager.cancel(283);
						}
					}, 200L);
				}
			}
		}
	};
	
	private int retry = 0;
	
	/**
	 * Registers the multi-file listener and takes the device from deviceSearchResult, which
	 * onConnect must have set. It copies the file list and removes any bond. It then shows the
	 * "ready" text after 1 second and starts the first file after 2 seconds.
	 */
	private void startMultiDFU(List<String> fileList) {
		DfuServiceListenerHelper.registerProgressListener(
				context, mE2DfuProgressListener);
		device = deviceSearchResult.getDevice();
		srcAllFileList.clear();
		srcAllFileList.addAll(fileList);
		if (BleUtils.isBondedDevice(device)) {
			BleUtils.removeBond(device);
		}
		//延迟开始升级
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mProgressDialog != null) {
					mProgressDialog.setText(context.getString(R.string.str_updae_a_ready));
				}
			}
		}, 1*1000L);

		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				performDfu();
			}
		}, 2*1000L);
	}
	
	/**
	 * Rebuilds the queue from the full list and restarts labels at the first title.
	 */
	private void performDfu() {
		allFileList.clear();
		allFileList.addAll(srcAllFileList);
		index = 0;
		updateSingleFile();

	}
	
	/**
	 * Flashes the head of allFileList without removing it, so a retry that calls this again
	 * resends the same file. The dialog title reads as item index+1 of titles.length.
	 */
	private void updateSingleFile() {
		isValiding = false;
		String filePath = allFileList.get(0);  
		String address = device.getAddress();
		String deviceName = device.getName();
		LogPrinter.i("OTAHelper NewDFUHelper >>>>>>>>>>filePath:" +filePath+ ",address:"+address+",deviceName:" + deviceName);
		if(mProgressDialog != null) {
			String title = String.format(context.getString(R.string.str_updae_tips), titles[index], (index + 1) + "", titles.length + "");
			mProgressDialog.setTitle(title);
			mProgressDialog.setText(context.getString(R.string.str_is_reading) + titles[index]);
		}
		pperformDfu(filePath, address, deviceName);
	}
	
	private BluetoothDevice device;
	/**
	 * Starts Nordic's DfuService against the device address. A packet receipt notification is
	 * requested every 12 packets, bonds are neither restored nor kept, the file is passed as a zip
	 * by both URI and path, and the service's own notification is disabled. Progress reaches
	 * whichever listener was registered through DfuServiceListenerHelper.
	 */
	private void pperformDfu(String fileName, String address, String name){
		final DfuServiceInitiator starter = new DfuServiceInitiator(address)
				.setDeviceName(name)
				.setPacketsReceiptNotificationsEnabled(true)
				.setPacketsReceiptNotificationsValue(12)
				.setRestoreBond(false)
				.setKeepBond(false);
		File  file = new File(fileName);
		Uri fileUri = Uri.fromFile(file);
		starter.setZip(fileUri, file.getAbsolutePath());
		starter.setDisableNotification(true)
				.start(context, DfuService.class);
	}

	/**
	 * Single-file path: registers the single-file listener, removes any bond and flashes the
	 * downloaded file as is, without unpacking it.
	 */
	private void startManufacturers(String filePath) {
		DfuServiceListenerHelper.registerProgressListener(
				context, mDfuProgressListener);
		device = deviceSearchResult.getDevice();
        if (BleUtils.isBondedDevice(device)) {
			BleUtils.removeBond(device);
		}
		pperformDfu(filePath, device.getAddress(), device.getName());
	}

	/**
	 * Last non-null device reported by onConnect; the DFU steps address this device rather than
	 * currDevice.
	 */
	private BluetoothDeviceSearchResult deviceSearchResult;
	@Override
	public void onConnect(int state, BluetoothDeviceSearchResult device) {
		if(device != null) {
			deviceSearchResult = device;
		}
		if(state != 0 && dialog != null && dialog.isShowing()){
			ToastUtil.showToastRes(context, R.string.tips_device_disconnect);
			dialog.dismiss();
			dialog = null;
		}
	}


	/**
	 * Callback used by checkDeviceVersionBackground to report whether the watch can be updated.
	 */
	public interface OnOTAableListener {
		public void onOTAable(boolean otaable);
	}
	
	/**
	 * Shorthand used by the multi-file listener; requires context to be set.
	 */
	private Resources getResources(){
		return context.getResources();
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. Appending the separator keeps
	 * "/data/cache2/x" from passing as inside "/data/cache". A path that cannot be resolved
	 * (IOException) counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}

/*
 * Keeps a local AGPS data file current and starts its transfer to the watch. startCheck fetches
 * record.json from the server unless the saved agps.v record is under two hours old and its data
 * file exists. When the server names a different file, that file is downloaded and the JSON
 * response is then written as the new agps.v. A one-shot listener learns whether usable data
 * exists, and isSyncing blocks overlapping checks. startSyncAgps picks a sync runnable by watch
 * protocol and firmware version, and onCallback relays its result and frees the slot for the next
 * sync.
 */
package com.zalvelio.sportwatch.agpsaction;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.AgpsSyncRunnable;
import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.NewProtoAgpsSyncRunnable;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.util.NumberUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AGPSFileManager implements AGPSFileDownloader.OnProgressChangedListener,
		OnBleRequestCallback<Integer> {

	public static interface OnAGPSFileExistListener {
		public void onFileExist(boolean isExist);
	}

	private OnAGPSFileExistListener listener;
	private String responseContent;
	private static AGPSFileManager mInstance;
	private static String jsonPath = ConstantValue.DIR_AGPS_CACHES
			+ File.separator + "agps.v";
	/**
	 * This is true from startSync until endSync; each path of startCheck ends in endSync, either
	 * directly or through the download callbacks.
	 */
	private boolean isSyncing = false;
	private final Object mSyncObj = new Object();
	private Runnable runnable;

	private AGPSFileManager() {
	}

	private String getUrlBase() {
		return ServiceConstant.URL_FILE + "pic/agps/";
	}

	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",
			Locale.US);

	public synchronized static AGPSFileManager getInstance() {
		if (mInstance == null) {
			mInstance = new AGPSFileManager();
		}
		return mInstance;
	}

	private void startSync() {
		synchronized (mSyncObj) {
			isSyncing = true;
		}
	}

	private void endSync() {
		synchronized (mSyncObj) {
			isSyncing = false;
		}
	}

	/**
	 * The fetch is skipped only when agps.v parses, is under 7200 seconds old, and names a data
	 * file that exists in the cache directory.
	 */
	private boolean needGetFileInfo() {
		boolean isNeedGet = true;
		File file = new File(jsonPath);
		
		/* 
		a)agps.v文件不存在，需要获取

        b)本地存在agps.v文件，且agps。v文件获取时间距离现在小于2小时，且对应的agps文件存在，不需要获取

        c)其他情况，获取
		 */
		if (!file.exists()) {
			isNeedGet = true;
		} else {
			FileInfo fileInfo = loadFileInfo();
			if (fileInfo == null) {
				isNeedGet = true;// agps.v文件不正常
			} else {
				Calendar calture = Calendar.getInstance();
				int value = NumberUtils.getSecond(fileInfo.srcDownloadTime);// 文件下载的时间点
				long capture = calture.getTimeInMillis();// 当前时间点
				try {
					// The stored time is converted by NumberUtils.getSecond and compared with the
					// current time in seconds: a record 7199 seconds old is still fresh, but one
					// 7200 seconds old is not.
					boolean notExpired = capture / 1000 - value < 2 * 60 * 60;
					boolean snlExists = new File(ConstantValue.DIR_AGPS_CACHES, fileInfo.srcFileName).exists();
					if (notExpired && snlExists) { // 对应的agps未过期且存在
						isNeedGet = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isNeedGet;
	}

	public void startCheck() {
		if (isSyncing) { // 如果正在同步，返回
			return;
		}
		startSync();
		if (needGetFileInfo()) {
			LogPrinter.i("AGPSFileManager startCheck " + getUrlBase()
					+ "record.json");
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(AppStudio.getInstance(), getUrlBase() + "record.json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							LogPrinter.i("AGPSFileManager response :" + response);
							responseContent = response.toString();
							long downloadTime = response.optLong(
									"downloadTime", -1);
							String fileName = response.optString("fileName");
							// A response is acted on only if it has a downloadTime, a non-empty
							// fileName, and a name that resolves inside the cache directory;
							// anything else just ends the sync without notifying the listener.
							if (downloadTime != -1
									&& !TextUtils.isEmpty(fileName)
									&& isInCacheDir(fileName)) {
								File file = new File(jsonPath);
								if (file.exists()) {
									LogPrinter
											.i("AGPSFileManager file exists");
									FileInfo fileInfo = loadFileInfo();
									
									// The same time and name as the saved record, with the file
									// present, means the local data is current and nothing is
									// downloaded.
									if (fileInfo != null
											&& downloadTime ==  fileInfo.srcDownloadTime
											&& fileInfo.srcFileName.equals(fileName)
											&& new File(ConstantValue.DIR_AGPS_CACHES,
													fileName).exists()) {
										if(listener != null){
											listener.onFileExist(fileInfo != null);
											listener = null;
										}
										endSync();
									} else {
										downloadFile(fileName);
									}
								} else {
									downloadFile(fileName);
								}
							} else {
								endSync();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							endSync();
							LogPrinter.e("请求agps文件失败  error = "
									+ error.getMessage() + ", content = "
									+ content);
							ToastUtil
									.showToast(AppStudio.getInstance(),
											AppStudio
													.getInstance()
													.getString(
															R.string.connectServError));
						}
					});
		} else {
			// This is reached only when needGetFileInfo found a fresh record, so a parsed record
			// is reported to the listener as existing.
			FileInfo fileInfo = loadFileInfo();
			LogPrinter.i("read saveVersion time:" + fileInfo.srcDownloadTime
					+ ",fileName :" + fileInfo.srcFileName);
			if(listener != null){
				listener.onFileExist(fileInfo != null);
				listener = null;
			}
			endSync();
		}
	}

	/**
	 * Canonical paths resolve ".." and links, so a name like ../x lands outside base and gives
	 * false. The trailing separator stops a sibling directory whose name starts with the base name
	 * from matching.
	 */
	private boolean isInCacheDir(String fileName) {
		try {
			File base = new File(ConstantValue.DIR_AGPS_CACHES).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void downloadFile(String fileName) {
		LogPrinter.i("AGPSFileManager downloadFile :" + fileName);
		// Any old copy with the same name is removed first, since the downloader treats an
		// existing target as already downloaded.
		File file = new File(ConstantValue.DIR_AGPS_CACHES, fileName);
		if (file.exists()) {
			file.delete();
		}
		AGPSFileDownloader downloader = new AGPSFileDownloader(
				AppStudio.getInstance(), fileName,
				ConstantValue.DIR_AGPS_CACHES, getUrlBase() + fileName);
		downloader.setOnProgressChangedListener(this);
		downloader.download();
	}

	@Override
	public void onProgressChanged(int progress) {
	}

	@Override
	public void onDownloadFail(boolean isCancel, String fail) {
		if(listener != null){
			listener.onFileExist(false);
			listener = null;
		}
		endSync();
	}

	@Override
	public void onDownloadSuccess(String filePath) {
		saveVersion();
	}

	/**
	 * Writes the record.json text kept from the last successful response as the new agps.v, then
	 * reparses it so the listener gets true only if the written record reads back.
	 */
	private void saveVersion() {
		File file = new File(jsonPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(jsonPath);
			fos.write(responseContent.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileInfo fileInfo = loadFileInfo();
		if (fileInfo != null) {
			LogPrinter.i("read saveVersion time:" + fileInfo.srcDownloadTime
					+ ",fileName :" + fileInfo.srcFileName);
		}
		
		if(listener != null){
			listener.onFileExist(fileInfo != null);
			listener = null;
		}
		endSync();
	}

	/**
	 * 返回agps。v文件解析结果
	 */
	public FileInfo loadFileInfo() {
		FileInfo info = null;
		File file = new File(jsonPath);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// Reads at most 1024 bytes in one read; an empty file or bad JSON throws, is
				// caught, and gives null.
				byte[] body = new byte[1024];
				int len = fis.read(body);
				String jsonStr = new String(body, 0, len);
				JSONObject json = new JSONObject(jsonStr);
				long downloadTime = json.optLong("downloadTime", -1);
				String fileName = json.optString("fileName");
				info = new FileInfo(downloadTime, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return info;
	}

	/**
	 * Reads the whole data file named in agps.v into memory in 1024-byte steps, and returns null
	 * when the record or file is missing or reading fails.
	 */
	public byte[] getAGPSFileData(int date) {
		byte[] body = null;
		FileInfo fileInfo = getInstance().loadFileInfo();
		if (fileInfo == null) {
			return body;
		}
		File file = new File(ConstantValue.DIR_AGPS_CACHES, fileInfo.srcFileName);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
				byte[] data = new byte[1024];
				while (true) {
					int len = fis.read(data);
					if (len == -1) {
						break;
					}
					bos.write(data, 0, len);
				}
				bos.flush();
				body = bos.toByteArray();
				bos.close();
				fis.close();
				return body;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private Object mSyncObject = new Object();

	/**
	 * A non-null runnable means a sync is under way, and further calls do nothing until onCallback
	 * clears it.
	 */
	public synchronized void startSyncAgps(final OnBleRequestCallback<Integer> callback) {
		synchronized (mSyncObject) {
			if (runnable == null) {
				BluetoothDeviceSearchResult result = BLEManager.getInstance()
						.getBluetoothDeviceSearchResult();
				if (result != null && WatchUtils.supportAgps(result)) {
					this.outterCallback = callback;
					if (WatchUtils.isProtoBufProtocol(result)) {
						runnable = new NewProtoAgpsSyncRunnable(this);
						HttpEnvironment.getInstance().submit(runnable);
					} else {
						BLEManager.getInstance().readOTAVersion(
								new OnBleRequestCallback<String>() {
									@Override
									public void onCallback(int isOk,
											String version) {
										if (isOk == 0
												&& !TextUtils.isEmpty(version)) {
											// Strips V or v before comparing: V62 gives 62 and
											// passes, while 61 fails. 6.2 fails the numeric parse,
											// and it also fails the string comparison because '.'
											// sorts before '2'.
											version = version.replace("V", "")
													.replace("v", "");
											// A plain integer version is compared numerically;
											// any other form falls back to a string comparison.
											boolean newEnough;
											try {
												newEnough = Integer.parseInt(version) >= 62;
											} catch (NumberFormatException e) {
												newEnough = version.compareTo("62") >= 0;
											}
											if (newEnough) {
												runnable = new AgpsSyncRunnable(AGPSFileManager.this);
												HttpEnvironment.getInstance()
														.submit(runnable);
												return;
											}
										}
										// A failed version read or version check reports -1 and
										// leaves runnable null, so a later call can retry.
										if (callback != null) {
											callback.onCallback(-1, -1);
										}
									}
								});
					}
				}
			}
		}
	}

	private OnBleRequestCallback<Integer> outterCallback;

	@Override
	public void onCallback(int isOk, Integer result) {
		// The result reaches the outer callback at most once, and clearing runnable lets
		// startSyncAgps start another sync.
		synchronized (mSyncObject) {
			if (outterCallback != null) {
				outterCallback.onCallback(isOk, result);
				outterCallback = null;
			}
			runnable = null;
		}
	}

	/**
	 * The listener fires once and is then dropped, so it must be set again before each check.
	 */
	public AGPSFileManager setOnAGPSFileExistListener(OnAGPSFileExistListener listener){
		this.listener = listener;
		return this;
	}
}

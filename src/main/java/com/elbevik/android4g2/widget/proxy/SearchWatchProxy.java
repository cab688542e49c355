/*
 * Drives the flow of finding and binding a watch over Bluetooth LE. initSearchDialog asks for
 * Bluetooth to be enabled and shows a device list, a repeating 500 ms task registers this object
 * with CallbackService as the search listener, and onSearch hands results to mSearchHandler, which
 * fills the list. Tapping an entry connects. mConnectHandler then either binds at once or has the
 * watch send a pairing value, which the user confirms in a code dialog or a UUID dialog. addWactch
 * registers the watch with the server and perforeSync picks the follow-up screen; most failures
 * disconnect and reopen the search dialog. currWatch, securityCode and mUUID carry state between
 * these asynchronous steps.
 */
package com.elbevik.android4g2.widget.proxy;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.protocol.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.dialog.InputDialog;
import com.elbevik.android4g2.dialog.SearchDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.dialog.SyncDialog;
import com.elbevik.android4g2.listviews.adapter.SearchDeviceListAdapter;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.service.CallbackService;
import com.elbevik.android4g2.service.WatchSearchConnectAdapter;
import com.elbevik.android4g2.ui.ext.WatchS3PointerTimeSetterProxy;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索并绑定手表 Proxy
 * 
 */
public class SearchWatchProxy extends WatchSearchConnectAdapter{
	
	/**
	 * Request code given to startActivityForResult for the enable-Bluetooth intent, so the hosting
	 * activity can recognise that result.
	 */
	public static final int REQUEST_ENABLE_BT = 999;
	/**
	 * Both handlers are bound to the application's main looper, so search and connect callbacks
	 * update dialogs on the UI thread whatever thread they arrive on.
	 */
	private Handler mSearchHandler;
	private Handler mConnectHandler;
	private SearchDialog deviceListDialog;
	/**
	 * The adapter built in init holds this same list, so it must be changed in place with clear
	 * and add and never replaced.
	 */
	private List<BluetoothDeviceSearchResult> dialogListViewDataSource;
	private SearchDeviceListAdapter dialogListViewAdapter;
	private InputDialog matchCodeDialog;
	private Activity context;
	/**
	 * Set by the connect callback before mConnectHandler runs, and reset to null when a connection
	 * fails.
	 */
	private BluetoothDeviceSearchResult currWatch;
	private String securityCode;
	private ShowMsgDialog showMsgDialog;
	private String mUUID;
	/**
	 * Lets disconnect act once per matchFailOrCancel, although two paths call it.
	 */
	private boolean sendClearSuccess = false;
	
	public SearchWatchProxy(Activity context) {
		super();
		this.context = context;
		// Handlers and the list must exist before initSearchDialog or onSearch can use them.
		init();
	}
	
	private void showDefaultProgressDialog(){
		ToastUtil.showProgressDialog(context, R.string.loading_msg);
	}
	
	private void dismissProgressDialog(){
		ToastUtil.hideProgressDialog(context);
	}
	
	private void init(){
		mSearchHandler = new Handler(AppStudio.getInstance().getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// 0 shows the progress bar with searching text, 2 and 3 hide it with done text, 1
				// adds a found device and -2 reports a Bluetooth failure.
				switch (msg.what) {
				case 0:
					deviceListDialog.showProgressBar(View.VISIBLE);
					deviceListDialog.setProgressText(R.string.searching_watch);
					break;
				case 2:
				case 3:
					deviceListDialog.showProgressBar(View.GONE);
					deviceListDialog.setProgressText(R.string.search_done);
					break;
				case 1:
					BluetoothDeviceSearchResult watch = (BluetoothDeviceSearchResult) msg.obj;
					boolean isExist = false;
					if(dialogListViewDataSource != null){
						for(BluetoothDeviceSearchResult myWatch : dialogListViewDataSource){
							// A device counts as a duplicate only if both name and address match,
							// so two watches with the same name but different addresses are both
							// listed.
							if(myWatch.getName().equals(watch.getName())
									&& myWatch.getDevice().getAddress().equals(watch.getDevice().getAddress())){
								isExist = true;
								break;
							}
						}
					}
					if(!isExist){
						dialogListViewDataSource.add(watch);
					}
					// The adapter is refreshed even for a duplicate.
					dialogListViewAdapter.notifyDataSetChanged();
					break;
				case -2:
					ToastUtil.showToastRes(context, R.string.bluetooth_open_fail_and_retry);
					if(matchCodeDialog != null){
						matchCodeDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
		
		mConnectHandler = new Handler(AppStudio.getInstance().getMainLooper()){

			@Override
			public void handleMessage(Message msg) {
				// Closes the progress dialog opened in onItemClick, whatever the status.
				dismissProgressDialog();
				switch (msg.what) {
				case 0:
					// Watches for which isDaFit is true skip the pairing step and are bound at
					// once.
					if(WatchUtils.isDaFit(currWatch)){
						ToastUtil.showToastRes(context, R.string.connect_success);
						addWactch();
					}else {
						ToastUtil.showToastRes(context, R.string.connect_success);
						sendMatchCode();
					}
					break;
				case -1:
					// Cleared so a later step cannot act on the failed device.
					currWatch = null;
					ToastUtil.showToastRes(context, R.string.connect_fail);
					initSearchDialog();
					break;

				default:
					break;
				}
			}
			
		};
		
		dialogListViewDataSource = new ArrayList<BluetoothDeviceSearchResult>();
		dialogListViewAdapter = new SearchDeviceListAdapter(context, dialogListViewDataSource);
	}

	public void cancel() {
		
	}
	

	/**
	 * 显示搜索设备的dialog并配置相关信息
	 */
	public void initSearchDialog(){
		final BluetoothManager bluetoothManager = 
				(BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// Stays false when the system service is missing, so neither the enable request nor the
		// dialog appears.
		boolean isBluetoothEnable = false;
		if (bluetoothManager != null){
			isBluetoothEnable = bluetoothManager.getAdapter().isEnabled();
	        if (!isBluetoothEnable) {
	            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            // When Bluetooth was off, this call only sends the request; the dialog is shown
	            // below only when Bluetooth was already on.
	            context.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	        }
	    }
		// The dialog and its listener are built once and reused on every later call, such as after
		// a failed connection.
		if(deviceListDialog == null){
			deviceListDialog = new SearchDialog(context);
			deviceListDialog.setOnOperateListener(new SearchDialog.OnOperateListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					showDefaultProgressDialog();
					// Position indexes the same list the adapter displays.
					final BluetoothDeviceSearchResult searchResult = dialogListViewDataSource.get(position);
					CallbackService.getInstance().connect(searchResult, new WatchSearchConnectAdapter() {
						
						@Override
						public void onConnect(int status, BluetoothDeviceSearchResult t) {
							currWatch = t;
							// The connect status becomes the message code: 0 continues pairing and
							// -1 restarts the search.
							mConnectHandler.sendEmptyMessage(status);
						}
					});
					deviceListDialog.dismiss();
				}
				
				@Override
				public void onCloseClick() {
					// Stops an ongoing search before closing, so no more results reach the list.
					CallbackService.getInstance().stopSearchAndAutoConnect();
					deviceListDialog.cancel();
				}
			});
			deviceListDialog.setListViewAdapter(dialogListViewAdapter);
		}
		if(isBluetoothEnable){
			showSearchDialog();
		}
	}
	
	/**
	 * 弹出搜索设备的dialog
	 */
	public void showSearchDialog(){
		deviceListDialog.show();
		deviceListDialog.setProgressText(R.string.searching_watch);
		// Drops earlier results so each search starts with an empty list.
		dialogListViewDataSource.clear();
		dialogListViewAdapter.notifyDataSetChanged();
		//搜索设备
		penddingSearch();
	}
	
	private void penddingSearch(){
		// Retries every 500 ms, with no limit, until CallbackService exists and startSearch
		// returns true.
		mConnectHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//搜索设备
				if(CallbackService.getInstance() != null){
					boolean isReg = CallbackService.getInstance().startSearch(SearchWatchProxy.this);
					if(!isReg){
						penddingSearch();
					}
				}else{
					penddingSearch();
				}
			}
		}, 500);
	}
	
	/**
	 * 显示配对码的dialog
	 */
	private void showMatchCodeDialog(){
		matchCodeDialog = new InputDialog(context);
		matchCodeDialog.setCloseTouchable(false);
		matchCodeDialog.setInputDialogTitle(ResourceUtil.getString(context, R.string.match_device));
		matchCodeDialog.setInputHint(ResourceUtil.getString(context, R.string.input_match_code));
		matchCodeDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		matchCodeDialog.setOnInputCompleteListener(new InputDialog.OnInputCompleteListener() {
			
			@Override
			public void onInputComplete(String text) {
				// Only an exact match with the code the watch returned binds it; any other text
				// clears the code and disconnects.
				if(text.equals(securityCode)){
					addWactch();
				}else{
					matchFailOrCancel();
				}
			}
		});
		
		matchCodeDialog.setOnInputCancelListener(new InputDialog.OnInputCancelListener() {
			
			@Override
			public void onCancel() {
				matchFailOrCancel();
			}
		});
		
		matchCodeDialog.show();
	}
	
	/**
	 * 添加新添加手表到服务器
	 */
	private void addWactch(){
		showDefaultProgressDialog();
		// Third-party devices skip clearing the match code; the clear result is ignored either
		// way.
		if(!WatchUtils.isThridPartDevice(currWatch.getName())) {
			BluetoothLERequestProxy.clearMatchCode(new OnBleRequestCallback<String>() {
				@Override
				public void onCallback(int state, String t) {

				}
			});
		}
		
		WatchEntity watchEntity = new WatchEntity();
		String nickName = AppStudio.getInstance().getLoginEntity().getUser().getNickName();
		// An empty nickname falls back to a fixed default string.
		if(TextUtils.isEmpty(nickName)){
			nickName = "EZON";
		}
		watchEntity.setDetail(nickName);
		// The device name is split at the first underscore: "W1_12AB" gives name and type "W1" and
		// uuid "12AB". With no underscore, indexOf returns -1, so all three get the whole name.
		watchEntity.setName(currWatch.getName().split("_")[0]);
		watchEntity.setType(currWatch.getName().split("_")[0]);
		watchEntity.setUuid(currWatch.getName().substring(currWatch.getName().indexOf("_") + 1));
		InterfaceFactory.addNewWatch(context, watchEntity, new OnRequestListener<WatchEntity>() {
			
			@Override
			public void onResult(int state, String info, WatchEntity result) {
				// Closes the progress dialog opened at the start of addWactch.
				dismissProgressDialog();
				switch (state) {
				case 0:
					//绑定手环成功
					ToastUtil.showToastRes(context, R.string.bind_phone_success);
					
					perforeSync();
					
					break;
				default:
					//绑定手环失败
					if(!TextUtils.isEmpty(info)){
						ToastUtil.showToast(context, info);
					}else{
						ToastUtil.showToastRes(context, R.string.bind_phone_fail);
					}
					LogPrinter.e("addNewWatch disconnect....");
					// When binding fails, the connection is dropped and the search dialog reopens.
					CallbackService.getInstance().disconnect();
					initSearchDialog();
					break;
				}
			}
		});
	}

	private void perforeSync(){
		// DaFit and E2 watches go straight to the sync dialog. Other watches are asked for their
		// S3 state: true runs the time setting first. A failed query or a null answer shows
		// nothing.
		if(WatchUtils.isDaFit(currWatch)){
			SyncDialog.showSyncDialogFirst(context);
		}else if(currWatch.isE2Protocol()){
			SyncDialog.showSyncDialogFirst(context);
		}else{
			/**
			 * 检查S3状态
			 */
			BluetoothLERequestProxy.checkS3IsResultState(new OnBleRequestCallback<Boolean>() {

				@Override
				public void onCallback(int status, Boolean t) {
					if(status == 0
							&& t != null){
						if(t){
							performTimeSetting();
						}else{
							SyncDialog.showSyncDialogFirst(context);
						}
					}
				}
			});
		}
	}
	
	private void performTimeSetting(){
		WatchS3PointerTimeSetterProxy timeProxy = new WatchS3PointerTimeSetterProxy();
		timeProxy.setOnTimeSetResultListener(new WatchS3PointerTimeSetterProxy.OnTimeSetResultListener() {
			
			@Override
			public void onResult(boolean isSetted) {
				// The sync dialog follows whether or not the time was set.
				SyncDialog.showSyncDialogFirst(context);
			}
		});
		timeProxy.startS3PointerSetActivity();
	}
	
	/**
	 * 配对失败,清除配对码
	 */
	private void matchFailOrCancel(){
		// Both the clear-code callback and the 1500 ms fallback call disconnect; whichever comes
		// first acts, and the flag turns the other into a no-op.
		sendClearSuccess = false;
		BluetoothLERequestProxy.clearMatchCode(new OnBleRequestCallback<String>() {
			@Override
			public void onCallback(int status, String t) {
				disconnect();
			}
		});
		
		// This Handler uses the calling thread's looper, which here is the UI thread, since this
		// runs from dialog callbacks.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		}, 1500);
	}
	
	private void disconnect(){
		if(!sendClearSuccess){
			// Setting the flag before disconnecting prevents a second disconnect and a second
			// search dialog.
			sendClearSuccess = true;
			LogPrinter.e("search disconnect");
			CallbackService.getInstance().disconnect();
			initSearchDialog();
		}
	}
	
	/**
	 * 进行发送配对码的视图操作
	 */
	private void sendMatchCode(){
		showDefaultProgressDialog();
		sendDeviceInfo();
	}
	
	/**
	 * E2协议手表直接发送配对码，其他手表先读取设备类型
	 */
	private void sendDeviceInfo(){
		// Only the status of the device-type read is used; its returned holder is ignored.
		if(currWatch != null && currWatch.isE2Protocol()){
			perforeSend();
		}else{
			BluetoothLERequestProxy.getDeviceTypeCode(new OnBleRequestCallback<WatchTypeHolder>() {

				@Override
				public void onCallback(int status, WatchTypeHolder result) {
					if (status == 0) {
						perforeSend();
					} else {
						LogPrinter.e("sendMatchCode getDeviceTypeCode FAIL....");
						CallbackService.getInstance().disconnect();
						initSearchDialog();
						// This failure path closes the progress dialog opened by sendMatchCode.
						dismissProgressDialog();
					}
				}
			});
		}
	}
	
	private void perforeSend(){
		BluetoothLERequestProxy.sendMatchCode(new OnBleRequestCallback<String>() {
			
			@Override
			public void onCallback(int status, String t) {
				LogPrinter.e("SearchWatchProxy status :" + status + ",t :" + t);
				if(status == 0){
					// For 017-type watches the returned value is shown as a UUID for the user to
					// accept. Otherwise it is kept as the code the user must type.
					if(currWatch != null && WatchUtils.is017(currWatch.getRealType())){
						mUUID = t;
						showMatchUUIDDialog();
					}else{
						securityCode = t;
						showMatchCodeDialog();
					}
				}else{
					LogPrinter.e("sendMatchCode disconnect....");
					Log.d("SearchWatchProxy", "sendMatchCode disconnect.");
					CallbackService.getInstance().disconnect();
					initSearchDialog();
				}
				// The progress dialog closes after success or failure.
				dismissProgressDialog();
			}
		});
	}
	
	private void showMatchUUIDDialog(){
		showMsgDialog = new ShowMsgDialog(context);
		showMsgDialog.setMsgText(context.getString(R.string.str_cur_device_uuid) + mUUID);
		showMsgDialog.setOnEnsureListener(new ShowMsgDialog.OnEnsureListener() {

			@Override
			public void onEnsure() {
				// Accepting binds the watch with no further check; cancelling clears the match
				// code and disconnects.
				addWactch();
			}
		});
		showMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				matchFailOrCancel();
			}
		});
		showMsgDialog.show();
	}

	@Override
	public void onSearch(int action,BluetoothDeviceSearchResult t) {
		// Status actions go straight to the search handler; found devices (1) are filtered first.
		switch (action) {
		case -2:
		case 0:
		case 2:
		case 3:
			mSearchHandler.sendEmptyMessage(action);
			break;
		case 1:
			//判断该设备是否存在于本地设备列表中，如果存在则不显示
			boolean isLocalWatchExist = false;
			// Skips watches already bound to the logged-in account by comparing against each
			// stored type and uuid.
			WatchEntity[] watchs = AppStudio.getInstance().getLoginEntity().getWatch();
			for(WatchEntity watchEntity : watchs){
				if(t.compare(watchEntity.getType(), watchEntity.getUuid())){
					isLocalWatchExist = true;
					break;
				}
			}
			if(!isLocalWatchExist){
				// The device travels in msg.obj, which handleMessage case 1 casts back.
				Message msg = mSearchHandler.obtainMessage(action, t);
				mSearchHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}
	
}

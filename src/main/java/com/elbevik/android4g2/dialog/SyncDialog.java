/*
 * Shows a non-cancelable progress dialog while data syncs with a connected watch. The sync ends in
 * a completed, failed, cancelled or GPS-off state, each offering a Complete button. Each static
 * show method builds a new dialog, stores it in the shared static mSyncDialog, shows it and hands
 * a listener to the sync layer. Those listeners read mSyncDialog on every callback, so they act on
 * whichever dialog was created last. Progress is currProgress capped by limitProgress, and between
 * reports a timer on mProgressHandle moves it forward. A screen wake lock and a disconnect
 * listener are taken in the constructor and released on dismiss.
 */
package com.elbevik.android4g2.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.entity.WatchUtils;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.ActivityStack;
import com.elbevik.android4g2.bitmap.view.NumberProgressBar;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.BluetoothLERequestExtProxy;
import com.elbevik.android4g2.service.BluetoothLERequestProxy;
import com.elbevik.android4g2.service.CallbackService;
import com.elbevik.android4g2.service.OnWatchPerformSyncListener;
import com.elbevik.android4g2.widget.ToastUtil;

/**
 * 同步数据 Dialog
 */
public class SyncDialog extends BaseDialog {

	private NumberProgressBar progressBar;
	/**
	 * Value shown on the bar; exactly 100 makes displayProgress switch to the completed state.
	 */
	private int currProgress;
	/**
	 * Ceiling the timed auto-advance may not pass; progress reports set it a few points above the
	 * reported value.
	 */
	private int limitProgress = 100;
	private TextView tv_title;
	private TextView tv_syncmsg;
	private TextView tv_detail;
	private Button btn_complete;
	private Button btn_cancel;
	/**
	 * Set by every end state except success; the CallbackService listeners drop onSync calls once
	 * it is true.
	 */
	private boolean isFail = false;
	/**
	 * Only decides whether reset shows the Cancel button; the dialog itself stays non-cancelable
	 * until an end state.
	 */
	private boolean cancelable = false;

	/**
	 * Registered in the constructor and removed when the dialog is dismissed. State -1
	 * switches the dialog to the failed state.
	 */
	private OnDeviceConnectListener disconnectListener = new OnDeviceConnectListener() {
		
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult device) {
			// -1: the watch disconnected
			if(state == -1){
				// Goes straight to displayFail, which sets isFail, so later onSync reports from
				// the CallbackService listeners are ignored.
				displayFail();
			}
		}
	};

	/**
	 * Runs the timed auto-advance runnables on the main looper of the context.
	 */
	private Handler mProgressHandle;
	private Handler mHandler;
	public SyncDialog(Context context) {
		super(context);
		// The back key and outside touches can't close the dialog mid-sync; reaching 100 in
		// displayProgress and the fail, cancel and GPS states turn both back on.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on, dimmed, from construction until the dismiss listener releases it.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");    
		mProgressHandle = new Handler(context.getMainLooper());
		BLEManagerProxy.getInstance().registerGlobalListener(disconnectListener);
		// The no-argument Handler binds to the looper of the thread running the constructor;
		// listeners post state changes here through sendEmptyMessage and sendProgressMessage, so
		// views are updated on that thread.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case MSG_SYNC_GPS_OPEN:
							gpsOpen();
						break;
					case MSG_SYNC_FAIL:
						displayFail();
						break;
					case MSG_SYNC_CANCEL:
						displayCancel();
						break;
					case MSG_SYNC_SUCCESS:
						// Success sets exactly 100, which is what makes displayProgress show the
						// completed state, then ends the timer.
						setProgress(100,100);
						stopAutoProgress();
						break;
					case MSG_SYNC_PROGRESS:
						int reportedProgress = msg.arg1;
						// Reported progress is capped at 99, so only MSG_SYNC_SUCCESS reaches 100;
						// the ceiling is 3 points ahead, also capped at 99. Example: 50 gives (50,
						// 53), 98 gives (98, 99), 120 gives (99, 99).
						setProgress(reportedProgress > 99 ? 99 : reportedProgress, 
								(reportedProgress + 3 <= 99? 
								reportedProgress + 3 : 99));
						break;
				}
			};
		};
		mWakeLock.acquire();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mWakeLock != null)
					mWakeLock.release();
				// The Complete button does this too; doing it here also covers closing by back key
				// or outside touch once an end state allows it.
				BLEManagerProxy.getInstance().removeGlobalListener(disconnectListener);
				
			}
		});
	}
	private PowerManager.WakeLock mWakeLock;
	
	public void reset() {
		reset(false);
	}
	
	/**
	 * Puts the dialog back into the syncing state at zero and clears isFail so onSync reports are
	 * handled again. Every view is null-checked so this works whether or not onInitView has found
	 * the views; onInitView calls it again with the stored flag.
	 */
	public void reset(boolean cancelable) {
		this.cancelable = cancelable;
		this.isFail = false;
		this.currProgress = 0;
		this.limitProgress = 100;
		// autoProgress may have raised the delay to 1500 near the limit.
		this.delay = 1000;
		
		if (tv_detail != null) {
			tv_detail.setVisibility(View.VISIBLE);
		}
		if (btn_complete != null) {
			btn_complete.setVisibility(View.GONE);
		}
		// Only shows the button; with false its visibility is left as it was.
		if (cancelable && btn_cancel != null) {
			btn_cancel.setVisibility(View.VISIBLE);
		}
		if (tv_title != null) {
			tv_title.setText(R.string.sync_ing);
		}
		if (tv_syncmsg != null) {
			tv_syncmsg.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Locks the dialog again even if an earlier end state unlocked it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		displayProgress();
	}
	

	@Override
	protected View onInflateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dialog_syncing, null);
	}

	@Override
	protected void onInitView(View view) {
		progressBar = (NumberProgressBar) view
				.findViewById(R.id.progressBar);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_syncmsg = (TextView) view.findViewById(R.id.tv_syncmsg);
		tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		btn_complete = (Button) view.findViewById(R.id.btn_complete);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		setClickable(view, R.id.btn_complete);
		setClickable(view, R.id.btn_cancel);
		progressBar.setMax(100);
		reset(cancelable);
	}

	@Override
	public void onClick(View v) {
		// Clearing mSyncDialog makes every pending listener callback find null and do nothing.
		if (v == btn_complete) {
			dismiss();
			BLEManagerProxy.getInstance().removeGlobalListener(disconnectListener);
			mSyncDialog = null;
		} else if (v == btn_cancel) {
			// The view does not change here; the cancelled state appears only when the sync
			// listener reports the cancel error code, which posts MSG_SYNC_CANCEL.
			CallbackService.getInstance().stopSync();
		}	
	}
	/**
	 * 
	 * @param progress
	 * @param limit		最大进度限制
	 */
	public void setProgress(int progress, int limit){
		// Sets value and ceiling together without starting or stopping the timer; a value of
		// exactly 100 ends in the completed state.
		this.currProgress = progress;
		this.limitProgress = limit;
		displayProgress();
	}
//======================自动滚动================================	
	private float rangeSum;
	private float range;
	/**
	 * Moves from progress to limit in equal steps spread over recLogsize*10 ticks. Example:
	 * progress 20, limit 80, recLogsize 3 gives range 60/30 = 2.0, so the bar reads 22, 24 and so
	 * on up to 80. A recLogsize of 0 or -1 just sets value and ceiling with no timer.
	 */
	public void startLimitAutoProgress(int progress, int limit, int recLogsize) {
		if (recLogsize == -1 || recLogsize == 0) {
			setProgress(progress, limit);
			return;
		}
		stopAutoProgress();
		this.rangeSum = progress;
		this.currProgress = progress;
		this.limitProgress = limit;
		this.isExecAuto = true;
		this.range = (float) (limit - progress) / (recLogsize * 10);
		autoLimitProgress();
	}
	
	private void autoLimitProgress() {
		if (isExecAuto) {
			mProgressHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					rangeSum += range;
					// Fractional steps pile up in rangeSum and the bar moves only once they add up
					// to a whole point; with range 0.4 it moves one point every third tick.
					if (rangeSum - currProgress >= 1) {
						currProgress = (int) rangeSum;
						if (currProgress > limitProgress) {
							currProgress = limitProgress;
						}
						displayProgress();
					}
					// Reschedules itself; the chain ends when isExecAuto is false at this call.
					autoLimitProgress();
				}
			}, delay);
		}
	}
	
	private boolean isExecAuto = false;
	private long delay = 1000;
	public void execAutoProgress() {
		// stopAutoProgress clears isExecAuto first, so the check below always passes and a new
		// chain starts from the current value.
		stopAutoProgress();
		if (!isExecAuto) {
			isExecAuto = true;
			autoProgress();
		}
	}
	public void stopAutoProgress() {
		// Clearing the flag stops each chain at its next reschedule.
		isExecAuto = false;
		mProgressHandle.removeMessages(0);
	}
	private void autoProgress() {
		if (isExecAuto) {
			mProgressHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					// One point per tick, held at limitProgress; within 5 points of the limit the
					// pace drops to one point per 1.5 s. Example with limit 99: reaching 95 sets
					// delay to 1500, which the next postDelayed uses.
					currProgress += 1;
					if (currProgress > limitProgress) {
						currProgress = limitProgress;
					} else if(currProgress > limitProgress -5){
						delay = 1500;
					}else{
						delay = 1000;
					}
					displayProgress();
					autoProgress();
				}
			}, delay);
		}
	}
	
	private void displayProgress(){
		if (progressBar != null) {
			progressBar.setProgress(currProgress);
		}
		// Only exactly 100 counts as complete; the message handler caps reports at 99, so
		// success's setProgress(100, 100) is what reaches it there.
		if (currProgress == 100) {
			if (tv_title != null) {
				tv_title.setText(R.string.sync_completed);
			}
			if (tv_detail != null) {
				tv_detail.setVisibility(View.GONE);
			}
			if (btn_complete != null) {
				btn_complete.setVisibility(View.VISIBLE);
			}
			if (btn_cancel != null) {
				btn_cancel.setVisibility(View.GONE);
			}
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}
	}
	
	/**
	 * 失败
	 */
	public void displayFail() {
		// Shows the failed state and lets the user close the dialog; the bar keeps its last value.
		isFail = true;
		stopAutoProgress();
		if (tv_title != null) {
			tv_title.setText(R.string.sync_fail);
		}
		if (tv_detail != null) {
			tv_detail.setVisibility(View.GONE);
		}
		if (btn_complete != null) {
			btn_complete.setVisibility(View.VISIBLE);
		}
		if (btn_cancel != null) {
			btn_cancel.setVisibility(View.GONE);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	public void displayCancel() {
		// Same end state as displayFail with the cancelled title; isFail is set too, so later
		// onSync reports are dropped.
		isFail = true;
		stopAutoProgress();
		if (tv_title != null) {
			tv_title.setText(R.string.sync_cancel);
		}
		if (tv_detail != null) {
			tv_detail.setVisibility(View.GONE);
		}
		if (btn_complete != null) {
			btn_complete.setVisibility(View.VISIBLE);
		}
		if (btn_cancel != null) {
			btn_cancel.setVisibility(View.GONE);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * GPS没打开
	 */
	private void gpsOpen() {
		// GPS-off failure: like displayFail, but the bar is hidden and tv_syncmsg shows the GPS
		// tip; reset shows the bar again and hides the tip.
		isFail = true;
		stopAutoProgress();
		if (tv_title != null) {
			tv_title.setText(R.string.sync_fail);
		}
		if (tv_detail != null) {
			tv_detail.setVisibility(View.GONE);
		}
		if (btn_complete != null) {
			btn_complete.setVisibility(View.VISIBLE);
		}
		if (btn_cancel != null) {
			btn_cancel.setVisibility(View.GONE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (tv_syncmsg != null) {
			tv_syncmsg.setVisibility(View.VISIBLE);
			tv_syncmsg.setText(R.string.tips_gpsopen);
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Dialog that every listener from the static show methods acts on; each show call overwrites
	 * it and the Complete button sets it to null.
	 */
	private static SyncDialog mSyncDialog;
	
	/**
	 * Message codes handled by mHandler.
	 */
	private final static int MSG_SYNC_GPS_OPEN = 0;
	private final static int MSG_SYNC_FAIL = 1;
	private final static int MSG_SYNC_CANCEL = 2;
	private final static int MSG_SYNC_PROGRESS = 3;
	private final static int MSG_SYNC_SUCCESS = 4;
	public void setProgressStateDetail(String msg) {
	}
	
	/**
	 * Syncs person-remind data with a progress dialog, but only when the BLE write channel is
	 * enabled; otherwise a toast appears and no dialog is created.
	 */
	public static void showPersonRemindSyncDialog(final Activity activity, final LoginEntity loginEntity){
		if (BLEManagerProxy.getInstance().isChannelWriteEnable()) {
			mSyncDialog = new SyncDialog(activity);
			mSyncDialog.reset();
			mSyncDialog.show();
			OnBleProgressListener listener = new OnBleProgressListener() {

				
				@Override
				public void onStart() {
					if(mSyncDialog != null){
						mSyncDialog.show();
					}
				}

				@Override
				public void onProgress(int progress) {
					if(mSyncDialog != null){
						// The ceiling is 15 points ahead, capped at 99, and the timer creeps one
						// point per second toward it until the next report. Example: 40 gives a
						// ceiling of 55.
						mSyncDialog.setProgress(progress,progress+15>=100?99:progress+15);
						mSyncDialog.execAutoProgress();
					}
				}

				@Override
				public void onEnd(boolean isSuccess) {
					if(mSyncDialog != null){
						if(isSuccess){
							mSyncDialog.setProgress(100, 100);
							mSyncDialog.stopAutoProgress();
						} else {
							mSyncDialog.displayFail();
						}
					}
				}
			};
			// Picks the protobuf or the older request by the manager's protocol flag.
			if (BLEManagerProxy.getInstance().isProtoBufProtocol()) {
				BluetoothLERequestExtProxy.syncProtoBufPersonRemind(loginEntity, listener);
			} else {
				BluetoothLERequestExtProxy.syncPersonRemind(loginEntity, listener);
			}
		} else {
			ToastUtil.showToastRes(activity, R.string.tips_unconnected);
		}
	}
	
	/**
	 * Syncs the sport plan without checking the connection first; the request depends on the
	 * current device's type: protobuf, G series, or otherwise S series, the last two with a GPS
	 * callback.
	 */
	public static void showSportPlanSyncDialog(final Activity activity, final WatchEntity watchEntity, final LoginEntity loginEntity) {
		mSyncDialog = new SyncDialog(activity);
		mSyncDialog.reset();
		mSyncDialog.show();
		BluetoothDeviceSearchResult currDevice = BLEManagerProxy.getInstance().getBluetoothDeviceSearchResult();
		OnBleProgressListener listener = new OnBleProgressListener() {
			@Override
			public void onStart() {
				if(mSyncDialog != null){
					mSyncDialog.show();
				}
			}
			@Override
			public void onProgress(int progress) {
				if(mSyncDialog != null){
					// Same as the person-remind listener but 13 points ahead: 40 gives a ceiling
					// of 53.
					mSyncDialog.setProgress(progress,progress+13>=100?99:progress+13);
					mSyncDialog.execAutoProgress();
				}
			}
			@Override
			public void onEnd(boolean isSuccess) {
				if(mSyncDialog != null){
					if(isSuccess){
						mSyncDialog.setProgress(100, 100);
						mSyncDialog.stopAutoProgress();
					}else{
						mSyncDialog.displayFail();
					}
				}
			}
		};
		if (WatchUtils.isProtoBufProtocol(currDevice.getRealType())) {
			BluetoothLERequestExtProxy.syncProtoBufProtocolSportPlan(loginEntity, listener);
		} else if (WatchUtils.isGseries(currDevice.getRealType())) {
			BluetoothLERequestExtProxy.syncGseriseSportPlan(loginEntity, true, listener, new BluetoothLERequestProxy.OnGpsStatusListener() {
				@Override
				public void onGpsOpen() {
					if(mSyncDialog != null){
						// Called directly, not through mHandler, to show the GPS-off failure.
						mSyncDialog.gpsOpen();
					}
				}
			});
		} else { // Sseries
			BluetoothLERequestExtProxy.syncSseriesSportPlan(loginEntity, listener, new BluetoothLERequestProxy.OnGpsStatusListener() {
				@Override
				public void onGpsOpen() {
					if(mSyncDialog != null){
						mSyncDialog.gpsOpen();
					}
				}
			});
		}
	}
	
	/**
	 * Full sync run by CallbackService, keeping the window's screen on; reset() leaves the Cancel
	 * button unshown. If CallbackService has no instance, the activity stack exit is called
	 * instead of starting a sync.
	 */
	public static void showSyncDialogFirst(final Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mSyncDialog = new SyncDialog(activity);
		mSyncDialog.reset();
		mSyncDialog.show();
		OnWatchPerformSyncListener listener = new OnWatchPerformSyncListener() {
			@Override
			public void onSyncFail(int errCode, String msg) {
				LogPrinter.i("onSyncFail :" + errCode);
				// -2: GPS not open, -4: sync cancelled
				if (mSyncDialog == null) {
					// The dialog is already closed; only the broadcast and unregistering remain.
				} else if (errCode == OnSyncProgressListener.SYNC_STATE_FAIL_GPS_OPEN_ON) {
					mSyncDialog.sendEmptyMessage(MSG_SYNC_GPS_OPEN);
				} else if (errCode == OnSyncProgressListener.SYNC_STATE_FAIL_CANCEL) {
					mSyncDialog.sendEmptyMessage(MSG_SYNC_CANCEL);
				} else {
					mSyncDialog.sendEmptyMessage(MSG_SYNC_FAIL);
				}
				// The end broadcast and unregistering run even when the dialog is gone, so the
				// listener is removed after its first failure.
				sendBroadcast(activity, false);
				CallbackService.getInstance().removeOnWatchSyncListener(this);
			}
			@Override
			public void onSync(int what, int progress, String msg) {
				LogPrinter.i("onSync :" + what);
				// Reports after an end state or after the dialog was closed are ignored.
				if(mSyncDialog == null || mSyncDialog.isFail){
					return;
				}
				switch (what) {
				case OnSyncProgressListener.SYNC_STATE_DONE: // sync complete
					sendBroadcast(activity, false);
					mSyncDialog.sendEmptyMessage(MSG_SYNC_SUCCESS);
					// Unregisters after success, so a later sync needs a new listener from another
					// show call.
					CallbackService.getInstance().removeOnWatchSyncListener(this);
					break;
				case OnSyncProgressListener.SYNC_STATE_ING: // syncing
					mSyncDialog.sendProgressMessage(progress);
					break;
				case OnSyncProgressListener.SYNC_STATE_INIT: // sync started
					sendBroadcast(activity, true);
					// INIT broadcasts the start and sets the bar to 0 through the handler.
					mSyncDialog.sendProgressMessage(0);
					break;
				default:
					break;
				}
			}
		};
		if (CallbackService.getInstance() == null) {
			ActivityStack.getInstance().exitMainAfterActivity();
		} else {
			CallbackService.getInstance().registerOnWatchSyncListener(listener);
			CallbackService.getInstance().startSync();
		}
	}
	
	/**
	 * Same flow as showSyncDialogFirst, but reset(true) shows the Cancel button, which asks the
	 * service to stop the sync.
	 */
	public static void showSyncDialog(final Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mSyncDialog = new SyncDialog(activity);
		mSyncDialog.reset(true);
		mSyncDialog.show();
		OnWatchPerformSyncListener listener = new OnWatchPerformSyncListener() {
			@Override
			public void onSyncFail(int errCode, String msg) {
				LogPrinter.i("onSyncFail :" + errCode);
				// -2: GPS not open, -4: sync cancelled
				if (mSyncDialog == null) {
					// The dialog is already closed; only the broadcast and unregistering remain.
				} else if (errCode == OnSyncProgressListener.SYNC_STATE_FAIL_GPS_OPEN_ON) {
					mSyncDialog.sendEmptyMessage(MSG_SYNC_GPS_OPEN);
				} else if (errCode == OnSyncProgressListener.SYNC_STATE_FAIL_CANCEL) {
					mSyncDialog.sendEmptyMessage(MSG_SYNC_CANCEL);
				} else {
					mSyncDialog.sendEmptyMessage(MSG_SYNC_FAIL);
				}
				sendBroadcast(activity, false);
				CallbackService.getInstance().removeOnWatchSyncListener(this);
			}
			@Override
			public void onSync(int what, int progress, String msg) {
				LogPrinter.i("onSync :" + what);
				if(mSyncDialog == null || mSyncDialog.isFail){
					return;
				}
				switch (what) {
				case OnSyncProgressListener.SYNC_STATE_DONE: // sync complete
					sendBroadcast(activity, false);
					mSyncDialog.sendEmptyMessage(MSG_SYNC_SUCCESS);
					CallbackService.getInstance().removeOnWatchSyncListener(this);
					break;
				case OnSyncProgressListener.SYNC_STATE_ING: // syncing
					mSyncDialog.sendProgressMessage(progress);
					break;
				case OnSyncProgressListener.SYNC_STATE_INIT: // sync started
					sendBroadcast(activity, true);
					mSyncDialog.sendProgressMessage(0);
					break;
				default:
					break;
				}
			}
		};
		CallbackService.getInstance().registerOnWatchSyncListener(listener);
		CallbackService.getInstance().startSync();
	}
	
	/**
	 * Tells ACTION_SYNC receivers whether a sync started (true, on INIT) or ended (false, on done
	 * or any failure).
	 */
	private static void sendBroadcast(Context context,boolean isStart) {
		Intent intent = new Intent(RequestConstant.ACTION_SYNC);
		intent.putExtra(RequestConstant.ACTION_EXTRA_ISSTART, isStart);
		context.sendBroadcast(intent);
	}
	
	private void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
	
	private void sendProgressMessage(int progress){
		// Progress travels in arg1, which the MSG_SYNC_PROGRESS case reads.
		Message msg = mHandler.obtainMessage(MSG_SYNC_PROGRESS, progress, 0);
		mHandler.sendMessage(msg);
	}
	

}

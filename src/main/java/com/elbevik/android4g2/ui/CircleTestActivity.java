/*
 * Runs a repeated watch-sync test: pressing the sync button clears the counters and starts a sync
 * through CallbackService. After each success or failure, the next run starts on its own as long
 * as BLEManagerProxy reports the channel writable. Sync listener callbacks are posted as Handler
 * messages, so counters, progress and the result list change on the handler's thread. Each
 * success, failure or cancel adds a TestData entry with duration and retry count to the top of the
 * list shown by MyAdapter. A partial wake lock and the keep-screen-on flag are held from onCreate
 * until onDestroy.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnSyncProgressListener;
import com.zalvelio.sportwatch.ble.outercallback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.view.NumberProgressBar;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.CallbackService;
import com.elbevik.android4g2.service.OnWatchPerformSyncListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CircleTestActivity extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Newest run first, because updateTimeList inserts at index 0.
	 */
	private List<TestData> data = new ArrayList<CircleTestActivity.TestData>();
	/**
	 * Set by fail, cancel and GPS-open handling; while true, onSync ignores callbacks until reset
	 * clears it for the next run.
	 */
	private boolean isFail = false;
	private LinearLayout parent_sync;
	private NumberProgressBar progressBar;
	private TextView tv_title;
	private TextView tv_syncmsg;
	private TextView tv_detail;
	private TextView tv_test_Number;
	private TextView tv_test_success;
	private TextView tv_test_fail;
	private TextView tv_test_retry;
	private TextView tv_test_send;	
	private ListView listview;
	private Button btn_cancel;
	private Button btn_sync;
	private MyAdapter adapter;
	/**
	 * Runs started since the last sync button press; startSyncTask increments it and
	 * cancelResetIndex clears it together with the four counters below.
	 */
	private int testIndex = 0;
	private int successIndex = 0;
	private int failIndex = 0;
	private int retryIndex = 0;
	private int sendIndex = 0;
	private PowerManager pm;
	private PowerManager.WakeLock mWakeLock;
	private OnWatchPerformSyncListener syncListener;
	
	public static final String ACTION_SYNC = "com.elbevik.android4g2.SYNC";
	public static final String ACTION_EXTRA_ISSTART = "isstart";	
	/**
	 * Registered in onCreate and removed in onDestroy; its onConnect does nothing.
	 */
	private OnDeviceConnectListener deviceConnectListener = new OnDeviceConnectListener() {
		@Override
		public void onConnect(int state, BluetoothDeviceSearchResult result) {
		}
	};
	private Handler mHandler;
	private Handler mProgressHandle;
	/**
	 * Codes handled by mHandler; listener callbacks send these instead of touching views directly.
	 */
	private static final int MSG_SYNC_GPS_OPEN = 0;
	private static final int MSG_SYNC_FAIL = 1;
	private static final int MSG_SYNC_CANCEL = 2;
	private static final int MSG_SYNC_PROGRESS = 3;
	private static final int MSG_SYNC_SUCCESS = 4;
	private static final int MSG_SYNC_RETRY_INCRESE = 5;
	private static final int MSG_SYNC_SEND_INCRESE = 6;
	/**
	 * Ranges 0 to 100; only reaching exactly 100 in displayProgress counts a success.
	 */
	private int currProgress;
	/**
	 * Retries within the current run only, reset by startSyncTask and stored in TestData;
	 * retryIndex is the running total.
	 */
	private int currRetry = 0;
	private long startTime;
	private SimpleDateFormat format = new SimpleDateFormat("[MM-dd HH:mm:ss]");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_cirtest);
		initView( findViewById(R.id.parent_content));
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
		// Keeps the CPU awake through long test loops; acquired at the end of onCreate and
		// released in onDestroy.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
	    mProgressHandle = new Handler(context.getMainLooper());
		BLEManagerProxy.getInstance().registerGlobalListener(deviceConnectListener);
		// Has no explicit Looper, so it binds to the thread running onCreate, the main thread,
		// where the views may be updated.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case MSG_SYNC_GPS_OPEN:
					gpsOpen();
					break;
				case MSG_SYNC_CANCEL:
					updateTimeList();
					displayCancel();
					break;
				case MSG_SYNC_FAIL:
					updateTimeList();
					displayFail();
					break;
				case MSG_SYNC_PROGRESS:
					int progress = msg.arg1;
					// Caps progress at 99 so that only MSG_SYNC_SUCCESS reaches 100 and counts a
					// success; for example, arg1 150 shows 99 and arg1 97 shows 97. The second
					// argument is ignored by setProgress.
					setProgress(progress > 99 ? 99 : progress,
							progress + 3 <= 99 ? progress + 3 : 99);
					break;
				case MSG_SYNC_RETRY_INCRESE:
					// Both the per-run and the total retry counters go up.
					currRetry ++;
					retryIndex ++;
					showIndex();
					break;
				case MSG_SYNC_SEND_INCRESE:
					sendIndex ++;
					showIndex();
					break;
				case MSG_SYNC_SUCCESS:
					// Records the run before setProgress(100) can start the next run, which resets
					// startTime and currRetry.
					updateTimeList();
					setProgress(100, 100);
					break;
				}
			};
		};
		mWakeLock.acquire();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BLEManagerProxy.getInstance().removeGlobalListener(deviceConnectListener);
		// A listener exists only if a run was started, so an ongoing sync is stopped only in that
		// case.
		if(syncListener != null){
			CallbackService.getInstance().removeOnWatchSyncListener(syncListener);
			CallbackService.getInstance().stopSync();
		}
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if(mWakeLock != null)
			mWakeLock.release();
	}
	
	/**
	 * Prepares the views for a new run and clears isFail so the new listener's onSync callbacks
	 * are handled. The displayProgress call shows 0 and counts nothing.
	 */
	public void reset() {
		isFail = false;
		currProgress = 0;
		if(tv_detail != null){
			tv_detail.setVisibility(View.VISIBLE);
			tv_detail.setText(R.string.tips_syncing);
		}
		if(tv_title != null)
			tv_title.setText(R.string.sync_ing);
		if(tv_syncmsg != null)
			tv_syncmsg.setVisibility(View.GONE);
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		// btn_sync is used without a null check, so initView must have run first.
		btn_sync.setEnabled(false);
		displayProgress();
	}

	private void initView(View parent) {
		parent_sync = (LinearLayout)parent.findViewById(R.id.parent_sync);
		progressBar = (NumberProgressBar) parent.findViewById(R.id.progressBar);
		tv_title = (TextView) parent.findViewById(R.id.tv_title);
		tv_syncmsg = (TextView) parent.findViewById(R.id.tv_syncmsg);
		tv_detail = (TextView) parent.findViewById(R.id.tv_detail);
		tv_test_Number= (TextView) parent.findViewById(R.id.tv_test_Number);
		tv_test_success= (TextView) parent.findViewById(R.id.tv_test_success);
		tv_test_fail= (TextView) parent.findViewById(R.id.tv_test_fail);
		tv_test_retry= (TextView) parent.findViewById(R.id.tv_test_retry);
		tv_test_send= (TextView) parent.findViewById(R.id.tv_test_send);
		listview = (ListView) parent.findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		btn_cancel = (Button) parent.findViewById(R.id.btn_cancel);
		btn_sync = (Button) parent.findViewById(R.id.btn_sync);
		btn_cancel.setOnClickListener(this);
		btn_sync.setOnClickListener(this);
		btn_cancel.setEnabled(false);
		progressBar.setMax(100);
		cancelResetIndex();
		showIndex();
	}

	private void cancelResetIndex(){
		testIndex = 0;
		successIndex = 0;
		failIndex = 0;
		retryIndex = 0;
		sendIndex = 0;
	}
	
	private void showIndex(){
		tv_test_Number.setText("测试次数："+testIndex);
		tv_test_success.setText("成功次数："+successIndex);
		tv_test_fail.setText("失败次数："+failIndex);
		tv_test_send.setText("发送指令次数："+sendIndex);
		tv_test_retry.setText("重试指令次数："+retryIndex);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btn_cancel)
			CallbackService.getInstance().stopSync();
		else if(v == btn_sync){
			cancelResetIndex();
			showIndex();
			reStartTask();
		}
	}
	
	private void reStartTask(){
		btn_sync.setEnabled(false);
		btn_cancel.setEnabled(true);
		startSyncTask();
	}

	/**
	 * limit is unused; only progress is stored and shown.
	 */
	public void setProgress(int progress, int limit) {
		currProgress = progress;
		displayProgress();
	}

	private void displayProgress() {
		if(progressBar != null)
			progressBar.setProgress(currProgress);
		// At 100 the run counts as a success. If the channel can still be written, the next run
		// starts right away, which keeps the loop going without a button press.
		if (currProgress == 100) {
			if(tv_title != null){
				tv_title.setText(R.string.sync_completed);
			}
			if(tv_detail != null){
				tv_detail.setVisibility(View.GONE);
			}
			btn_sync.setEnabled(true);
			btn_cancel.setEnabled(false);
			successIndex ++ ;
			showIndex();
			if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
				reStartTask();
			}
		}
	}

	/**
	 * Counts a failure and, like a success, restarts the loop while the channel is writable.
	 */
	public void displayFail() {
		isFail = true;
		if(tv_title != null)
			tv_title.setText(R.string.sync_fail);
		if(tv_detail != null){
			tv_detail.setVisibility(View.GONE);
		}
		btn_sync.setEnabled(true);
		btn_cancel.setEnabled(false);
		failIndex ++ ;
		showIndex();
		if(BLEManagerProxy.getInstance().isChannelWriteEnable()){
			reStartTask();
		}
	}

	/**
	 * Unlike a failure, a cancel adds no count and starts no new run, so the loop stops until sync
	 * is pressed.
	 */
	public void displayCancel() {
		isFail = true;
		if(tv_title != null)
			tv_title.setText(R.string.sync_cancel);
		if(tv_detail != null){
			tv_detail.setVisibility(View.GONE);
		}
		btn_sync.setEnabled(true);
		btn_cancel.setEnabled(false);
	}

	/**
	 * Hides the progress bar, the cancel button and the whole sync panel, then shows the GPS hint.
	 * No time entry is recorded and no run is restarted.
	 */
	private void gpsOpen() {
		isFail = true;
		if(tv_title != null)
			tv_title.setText(R.string.sync_fail);
		if(tv_detail != null)
			tv_detail.setVisibility(View.GONE);
		if(btn_cancel != null)
			btn_cancel.setVisibility(View.GONE);
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		if(tv_syncmsg != null){
			tv_syncmsg.setVisibility(View.VISIBLE);
			tv_syncmsg.setText(R.string.tips_gpsopen);
		}
		btn_sync.setVisibility(View.VISIBLE);
		parent_sync.setVisibility(View.GONE);
	}

	/**
	 * Row views are plain TextViews built in code, so the holder just casts and styles them.
	 */
	private class ViewHolder {
		TextView textView;

		void initView(View convertView) {
			textView = (TextView) convertView;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			textView.setTextColor(Color.WHITE);
		}

		void bindData(TestData data) {
			// Whole seconds by integer division: a time of 2500 ms shows as 2.
			textView.setText(format.format(data.doneTime) +" 耗时："+(data.time/1000)+"秒,重试次数："+data.retry);
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are tagged with their holder so that recycled views reuse it without
			// another cast and styling pass.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = new TextView(CircleTestActivity.this);
				convertView.setPadding(30, 15, 15, 15);
				holder.initView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bindData(data.get(position));
			return convertView;
		}

	}

	private class TestData {
		/**
		 * Set when the entry is created, which is when updateTimeList runs after a run ends.
		 */
		long doneTime = System.currentTimeMillis();
		long time;
		int retry;
		
		public TestData(long time, int retry) {
			this.time = time;
			this.retry = retry;
		}
	}
	
	private void updateTimeList() {
		long time = System.currentTimeMillis() - startTime;
		data.add(0, new TestData(time, currRetry));
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	

	
    /**
     * Resets the views, counts the run, then registers a fresh listener and starts the sync.
     * Per-run state is set before startSync so that early callbacks see it.
     */
    public void startSyncTask(){
    	reset();
		testIndex ++;
		showIndex();
		OnWatchPerformSyncListener listener = new OnWatchPerformSyncListener() {
			@Override
			public void onSyncFail(int errCode, String msg){
				LogPrinter.i("onSyncFail :"+errCode);
				// Each failure path posts its message, broadcasts the end of the sync and
				// unregisters this listener, so later callbacks from this run no longer arrive
				// through it.
				if (errCode == OnSyncProgressListener.SYNC_STATE_FAIL_GPS_OPEN_ON) {
					sendEmptyMessage(MSG_SYNC_GPS_OPEN);
				} else if (errCode == OnSyncProgressListener.SYNC_STATE_FAIL_CANCEL) {
					sendEmptyMessage(MSG_SYNC_CANCEL);
				}else{
					sendEmptyMessage(MSG_SYNC_FAIL);
				}
				sendBroadcast(false);
				CallbackService.getInstance().removeOnWatchSyncListener(this);
			}
			@Override
			public void onSync(int state, int progress, String msg) {
				LogPrinter.i("onSync :"+state);
				// Drops late callbacks once this run has failed or been cancelled, so no progress
				// or success can follow a failure.
				if(isFail){
					return;
				}
				// sync states: 6 progress, 0 done, 8 started, 7 retry, 9 command sent
				switch (state) {
				case OnSyncProgressListener.SYNC_STATE_ING:
					sendProgressMessage(progress);
					break;
				case OnSyncProgressListener.SYNC_STATE_DONE:
					// Broadcasts the end of the sync before success is posted; the listener is
					// then removed so it does not fire again.
					sendBroadcast(false);
					sendEmptyMessage(MSG_SYNC_SUCCESS);
					CallbackService.getInstance().removeOnWatchSyncListener(this);
					break;
				case OnSyncProgressListener.SYNC_STATE_INIT:
					// Start of a run: receivers learn that a sync began and the bar is shown at 0.
					sendBroadcast(true);
					sendProgressMessage(0);
					break;
				case OnSyncProgressListener.SYNC_STATE_RETRY:
					sendEmptyMessage(MSG_SYNC_RETRY_INCRESE);
					break;
				case OnSyncProgressListener.SYNC_STATE_SEND:
					sendEmptyMessage(MSG_SYNC_SEND_INCRESE);
					break;
				default:
					break;
				}
			}
		};
		currRetry = 0;
		startTime = System.currentTimeMillis();
		// Only the latest listener is kept, and it is the one onDestroy removes.
		syncListener = listener;
    	CallbackService.getInstance().registerOnWatchSyncListener(listener);
		CallbackService.getInstance().startSync();
    }
    
    private void sendBroadcast(boolean isStart){
    	// Sends ACTION_SYNC with the isstart extra, which is true on INIT and false on done or
    	// failure.
    	Intent intent = new Intent(ACTION_SYNC);
    	intent.putExtra(ACTION_EXTRA_ISSTART, isStart);
    	sendBroadcast(intent);
    }

	private void sendEmptyMessage(int msg_what) {
		// mHandler is set in onCreate and is checked here because listener callbacks call in from
		// outside the activity's lifecycle.
		if (mHandler != null)
			mHandler.sendEmptyMessage(msg_what);
	}

	private void sendProgressMessage(int progress) {
		if (mHandler != null) {
			// The progress value travels in arg1; arg2 is unused.
			Message msg = mHandler.obtainMessage(MSG_SYNC_PROGRESS, progress, 0);
			mHandler.sendMessage(msg);
		}
	}
}

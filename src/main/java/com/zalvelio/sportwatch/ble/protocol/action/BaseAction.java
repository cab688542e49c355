/*
 * Base for one BLE request: a subclass fills the outgoing body in onPrepareBodyData, and reply
 * bodies pushed in through setResultData are queued. A pooled worker started by executedAction
 * hands the queued bodies to onParserResultData, waiting on syncObj while the queue is empty. A
 * single-result action drains the queue once and then calls doneLoop. A multi-result action keeps
 * waiting until a timeout path ends the loop. The first result callback wins, cancels the timeout
 * and reports on BLEManager's handler.
 */
package com.zalvelio.sportwatch.ble.protocol.action;

import android.os.Handler;
import android.os.Message;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.BluetoothDataParser;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.outercallback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.protocol.IDataAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseAction<T> implements IDataAction<T> {
	protected OnBleRequestCallback<T> callback;
	private int action;
	protected BluetoothDataParser mParser;
	private Object syncObj = new Object();
	/**
	 * True while the worker should keep waiting for more replies. It is taken from isMultileResult
	 * at thread start and cleared by doneLoop.
	 */
	private boolean isLoop = false;
	/**
	 * Set by the first result callback; afterwards further callbacks, incoming data and the
	 * timeout all do nothing.
	 */
	private boolean isCallbackResult = false;
	private List<byte[]> datas = Collections.synchronizedList(new ArrayList<byte[]>());
	private boolean isExecutedAction = false;
	
	protected void setAction(int action) {
		this.action = action;
	}

	@Override
	public int action() {
		return action;
	}

	@Override
	public byte[] onBodyData() {
		byte[] body = BleUtils.getByte();
		// An exception from the subclass is logged, and the buffer is returned as far as it was
		// filled.
		try {
			onPrepareBodyData(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}
	
	public void run() {
		onThreadRun();
	}

	public abstract void onPrepareBodyData(byte[] bodyData);

	public abstract void onParserResultData(byte[] bodyData);

	private void onThreadRun() {
		isLoop = isMultileResult();
		if (datas.size() == 0) {
			waitThread();
		}
		while (true) {
			if (datas.size() > 0) {
				LogPrinter.i("onParserResultData :" + datas.size());
				try {
					// Both paths drop the head and continue past the isLoop check, so the queue is
					// fully drained before the loop can end. A body whose parsing throws is
					// discarded, not retried.
					byte[] bodyData = datas.get(0);
					if (bodyData != null) {
						onParserResultData(bodyData);
					}
					datas.remove(0);
					continue;
				} catch (Exception e) {
					e.printStackTrace();
					LogPrinter.e("onParserResultData exception :" + e.getLocalizedMessage());
					datas.remove(0);
					continue;
				}
			} else {
				if (isLoop) {
					waitThread();
				} else {
					LogPrinter.e("do end doneLoop");
					doneLoop();
				}
			}
			if (!isLoop) {
				LogPrinter.i("run end");
				break;
			}
		}
	}

	/**
	 * Being synchronized together with the flag makes a second call a no-op, so an action is
	 * submitted to the pool at most once.
	 */
	public synchronized void executedAction() {
		if (!isExecutedAction) {
			isExecutedAction = true;
			LogPrinter.i("executedAction");
			BLEManager.getInstance().getActionThreadPool().submit(this);
		}
	}

	public void setResultData(byte[] bodyData) {
		if (isComplete()) {
			LogPrinter.i("baseAction isComplete datas :" + datas.size());
			return;
		}
		datas.add(bodyData);
		notifyThread();
	}

	private void notifyThread() {
		LogPrinter.i("notifyThread isLoop :" + isLoop);
		synchronized (syncObj) {
			syncObj.notifyAll();
		}
	}

	private void waitThread() {
		synchronized (syncObj) {
			try {
				LogPrinter.i("wait");
				// The emptiness check and the wait both hold the lock that notifyThread needs, so
				// a body added just before the wait still wakes the worker.
				if (datas.size() == 0) {
					syncObj.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract void notifyResult();

	@Override
	public boolean isMultileResult() {
		return false;
	}

	protected boolean isGoon() {
		return true;
	}

	private void cancelTime() {
		mHander.removeMessages(0);
	}
	
	/**
	 * Clearing isLoop lets the worker exit. If no result is reported yet, a 5000 ms timeout is
	 * armed before notifyResult. A subclass that never reports therefore still releases the parser
	 * through performUncallback.
	 */
	private void doneLoop() {
		isLoop = false;
		LogPrinter.i("doneLoop");
		if (!isCallbackResult) {
			cancelTime();
			
			mHander.sendEmptyMessageDelayed(0, 5 * 1000);
			
			notifyResult();
		}
	}
	
	/**
	 * The handler is built during construction from BLEManager.getApplication(), so the
	 * application must be available before any action is created. Message 0 is the timeout.
	 */
	private Handler mHander = new Handler(BLEManager.getApplication().getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			timeOutCallback();
		}
	};
	
	private void timeOutCallback() {
		if (!isCallbackResult) {
			performUncallback();
		}
	}
	
	public void callbackToSecondTimeout() {
		LogPrinter.i("callbackToSecondTimeout");
		callbackToSecondTimeOutImpl();
	}
	
	public void readyWrite() {
		callbackProgressStart();
	}

	public void setOnBleRequestCallback(OnBleRequestCallback<T> callback) {
		this.callback = callback;
	}

	public void setBluetoothDataParser(BluetoothDataParser parser) {
		mParser = parser;
	}

	/**
	 * Success reports code 0 with the value. Unlike the failure paths, it also calls
	 * mParser.callbackWriteSuccess.
	 */
	protected synchronized void callbackResultSuccess(final T t) {
		if (isCallbackResult) {
			return;
		}
		cancelTime();
		LogPrinter.i("callbackResultSuccess..............");
		isCallbackResult = true;
		callbackProgressEnd(true);
		mParser.callbackWriteSuccess();
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCallback(0, t);
				}
			}
		});
	}

	@Override
	public boolean isComplete() {
		return isCallbackResult;
	}
	
	public synchronized void callbackResultFail() {
		if (isCallbackResult) {
			return;
		}
		cancelTime();
		isCallbackResult = true;
		callbackProgressEnd(false);
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCallback(-1, null);
				}
			}
		});
	}

	/**
	 * Unlike callbackResultFail, this also ends a waiting multi-result loop. isCallbackResult is
	 * set first, so the doneLoop it triggers skips notifyResult and the timeout.
	 */
	public synchronized void callbackActionResultFail() {
		if (!isCallbackResult) {
			isCallbackResult = true;
			cancelTime();
			LogPrinter.e("callbackResultFail..............");
			callbackProgressEnd(false);
			callbackToSecondTimeOutImpl();
			BLEManager.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onCallback(-1, null);
					}
				}
			});
		}
	}

	private void callbackToSecondTimeOutImpl() {
		if (isLoop) {
			LogPrinter.e("timeout doneLoop");
			doneLoop();
			notifyThread();
		}
	}

	private void performUncallback() {
		mParser.callbackWriteSuccess();
	}

	protected void writeChildAction(byte[] bytes) {
		mParser.writeChildData(bytes);
	}

	private OnBleProgressListener mOnProgressListener;
	public void setOnBleProgressListener(OnBleProgressListener l) {
		mOnProgressListener = l;
	}
	
	protected void callbackProgressStart() {
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mOnProgressListener != null) {
					mOnProgressListener.onStart();
				}
			}
		});
	}
	
	//控制是否再次回调
	private int preProgress = 0;
	//同一进度值不重复回调
	protected void callbackProgressChanged(final int progress) {
		// Starting from 0, a first report of 0 is dropped; reporting 5, 5, then 7 posts
		// onProgress(5) and onProgress(7) only.
		if (preProgress != progress) {
			preProgress = progress;
			BLEManager.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mOnProgressListener != null) {
						mOnProgressListener.onProgress(progress);
					}
				}
			});
		}
	}
	
	protected void callbackProgressEnd(final boolean isSuccess) {
		BLEManager.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mOnProgressListener != null) {
					mOnProgressListener.onEnd(isSuccess);
				}
			}
		});
	}
}

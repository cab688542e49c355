package com.zalvelio.sportwatch.http.online;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.application.MsgManager;
import com.elbevik.android4g2.entities.msg.AllMsgNum;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NewMsger implements Runnable {
	
	/**
	 * Shared instance created lazily by getInstance; stopGetMsg sets it back to null, so the next
	 * call builds a new, unstarted object.
	 */
	private static NewMsger mInstance = null;
	protected static synchronized NewMsger getInstance() {
		if (mInstance == null) {
			mInstance = new NewMsger();
		}
		return mInstance;
	}
	
	/**
	 * Volatile because run reads it on a pool thread while startGetMsg and stopGetMsg write it.
	 */
	private volatile boolean isSetStart = false;
	/**
	 * True from the start of a request until its callback returns, whatever the state; execute
	 * schedules nothing while it is true.
	 */
	private boolean isGetter = false;
	private ScheduledFuture<?> task;
	private NewMsger() {
	}
	
	/**开始定时获取新消息数*/
	public synchronized void startGetMsg() {
		if (!isSetStart) {
			isSetStart = true;
			execute();
		}
	}

	@Override
	public void run() {
		// A run that fires after stopGetMsg sends no request.
		if (!isSetStart) {
			return;
		}
		isGetter = true;
		InterfaceFactory.getNewMsgTipsCount(AppStudio.getInstance(), new OnRequestListener<AllMsgNum>() {

			@Override
			public void onResult(int state, String msg, AllMsgNum t) {
				// Only state 0 forwards the counts to MsgManager.
				if (state == 0) {
					MsgManager.getInstance().notifyNewMsg(t);
				}
				isGetter = false;
			}
		});
		
	}
	
	private void execute() {
		if (!isGetter) {
			// Passes 500 and 60 * 1000 = 60 000 milliseconds, keeping the future so stopGetMsg can
			// cancel it.
			task = ThreadPools.getInstance().submit(this, 500, 60 * 1000, TimeUnit.MILLISECONDS);
		}
	}
	
	/**停止获取新消息数*/
	public void stopGetMsg() {
		isSetStart = false;
		if (task != null) {
			// With false, a run already executing is not interrupted.
			task.cancel(false);
		}
		mInstance = null;
	}

}

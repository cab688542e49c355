/*
 * Shares one single-threaded scheduler for tasks repeated at a fixed rate. shundown stops it and
 * clears the singleton, so the next getInstance builds a fresh pool.
 */
package com.zalvelio.sportwatch.http.online;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

	private ScheduledExecutorService mTimerThreadPool;
	private static ThreadPools mInstance;

	private ThreadPools() {
		if(mTimerThreadPool == null){
			mTimerThreadPool = Executors.newScheduledThreadPool(1,new CustomThreadFactory());
		}
	}

	public synchronized static ThreadPools getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadPools();
		}
		return mInstance;
	}

	/**
	 * Runs command after initialDelay and then every period, both in unit, until the returned
	 * future is cancelled.
	 */
	public ScheduledFuture<?> submit(Runnable command,long initialDelay,long period,TimeUnit unit){
		return mTimerThreadPool.scheduleAtFixedRate(command, initialDelay, period, unit);
	}

	public synchronized void shundown(){
		if(mTimerThreadPool != null){
			mTimerThreadPool.shutdown();
			mTimerThreadPool = null;
			mInstance = null;
		}
	}
}

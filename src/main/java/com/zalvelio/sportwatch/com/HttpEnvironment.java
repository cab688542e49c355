package com.zalvelio.sportwatch.com;

import android.app.Application;

import com.zalvelio.sportwatch.http.online.CustomThreadFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Holds the application for code without a Context, and the worker pool that runs the HTTP coders
 * and database jobs. The pool is made again on the next submit after shundown.
 */
public class HttpEnvironment {

	private static Application application;
	private static HttpEnvironment instance;
	private ExecutorService executor;

	public static void initApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	public static synchronized HttpEnvironment getInstance() {
		if (instance == null) {
			instance = new HttpEnvironment();
		}
		return instance;
	}

	public synchronized WeakReference<Future<?>> submit(Runnable runnable) {
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new CustomThreadFactory());
		}
		return new WeakReference<Future<?>>(executor.submit(runnable));
	}

	public synchronized void shundown() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
}

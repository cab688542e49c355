/*
 * Holds one lazily created AsyncHttpClient, set up by HttpsUtils.build, and passes task submission
 * and shutdown on to HttpEnvironment. Coders get the client here to send requests and use submit
 * to hand over their runnables.
 */
package com.zalvelio.sportwatch.http.online.action;

import com.zalvelio.sportwatch.com.HttpEnvironment;
import com.zalvelio.sportwatch.http.encypt.HttpsUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class ActionRequest {
	
	
	/**
	 * Static, but assigned only in the private constructor, so it stays null until getInstance()
	 * has run once.
	 */
	private static AsyncHttpClient client;
	private static ActionRequest mInstance;
	
	private ActionRequest() {
        client = new AsyncHttpClient();
        HttpsUtils.build(client);

    }
	
	public static synchronized ActionRequest getInstance() {
		if (mInstance == null) {
			mInstance = new ActionRequest();
		}
		return mInstance;
	}

    public WeakReference<Future<?>> submit(Runnable runable) {
		return HttpEnvironment.getInstance().submit(runable);
	}
	
	public AsyncHttpClient getAsyncHttpClient() {
		return client;
	}
	
	public void shundown() {
		HttpEnvironment.getInstance().shundown();
	}
}

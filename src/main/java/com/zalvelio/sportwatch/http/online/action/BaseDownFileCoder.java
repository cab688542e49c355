/*
 * Downloads raw bytes from a URL with a GET through the shared AsyncHttpClient and hands them to a
 * subclass. execute() submits the coder through ActionRequest, and run() sends the request unless
 * a result was already delivered. The response handler forwards bytes to onParseSuccessResponse
 * and errors to onParseFailResponse. Results reach the listener on the main thread through
 * callbackSuccess or callbackFail.
 */
package com.zalvelio.sportwatch.http.online.action;

import android.content.Context;
import android.os.Handler;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.loopj.android.http.JsonFromGzipHttpResponseHandler;

public abstract class BaseDownFileCoder<T> implements Runnable {
	
	protected Context context;
	private OnRequestListener<T> mListener;
	private String url;
	
	private JsonFromGzipHttpResponseHandler responseHandler = new JsonFromGzipHttpResponseHandler() {
		
		@Override
		public void onSuccessByteArray(byte[] data, int byteCount, String charset) {
			LogPrinter.i("onSuccessByteArray >>data.length  :"+data.length+" , byteCount :"+byteCount);
			BaseDownFileCoder.this.onParseSuccessResponse(data, byteCount, charset);
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			BaseDownFileCoder.this.onParseFailResponse(error, content);
		}
		
	};
	
	/**
	 * Set by either callback; once it is true, run() no longer sends the request.
	 */
	private boolean isDone = false;

	public BaseDownFileCoder(Context context) {
		this.context = context;
	}

	protected void setUrl(String url) {
		this.url = url;
	}

	public void setOnRequestListener(OnRequestListener<T> listener) {
		this.mListener = listener;
	}
	

	private void postCoder() {
		LogPrinter.i("post url :"+url);
		ActionRequest.getInstance().getAsyncHttpClient().get(url, responseHandler);
	}
	
	protected abstract void onParseSuccessResponse(byte[] data, int byteCount, String charset);
	
	protected void onParseFailResponse(Throwable error, String content) {
		// Failures are reported with state -2, using the response content as the message.
		callbackFail(-2, content);
	}

	@Override
	public void run() {
		if (!isDone)
			postCoder();
	}
	

	
	public void execute() {
		execute(this);
	}
	
	protected void execute(Runnable runable) {
		ActionRequest.getInstance().submit(runable);
	}
	
	protected void callbackSuccess(T t) {
		isDone = true;
		callbackResult(0, "success", t);
	}

	protected void callbackFail(int state, String errorMsg) {
		isDone = true;
		callbackResult(state, errorMsg, null);
	}

	/**
	 * Posts to the main looper of the stored context, so the listener runs on the main thread even
	 * when this is called from a network thread. A null listener drops the result without notice.
	 */
	public void callbackResult(final int state, final String errorMsg, final T t) {
		LogPrinter.i("callbackResult");
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				LogPrinter.i("mListener.onResult");
				if (mListener != null)
					mListener.onResult(state, errorMsg, t);
			}
		});
	}
}

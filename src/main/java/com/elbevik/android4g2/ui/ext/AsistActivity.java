/*
 * A blank helper activity that lets code without an activity of its own start another activity for
 * a result. In onCreate, the callback registered through setOnActivityResultListener is asked to
 * launch its target from this activity. The result comes back to onActivityResult, is forwarded to
 * the callback after a short delay, and then the helper finishes. If no callback is registered,
 * the helper finishes at once.
 */
package com.elbevik.android4g2.ui.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class AsistActivity extends Activity {

	/**
	 * Static so callers can register before the activity exists. It is a single slot shared by
	 * every user, so the most recent setter receives the result.
	 */
	private static OnActivityResultCallback mOnActivityResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mOnActivityResultListener != null) {
			mOnActivityResultListener.onStartActivity(this);
		} else {
			finish();
		}
	}

	public static void setOnActivityResultListener(
			OnActivityResultCallback listener) {
		mOnActivityResultListener = listener;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mOnActivityResultListener == null) {
			finish();
		} else {
			// Results with a different request code are dropped, and the helper stays open.
			if (requestCode == mOnActivityResultListener.requestCode()) {
				// 非成功结果时延迟更久再回调
				int delay = resultCode == RESULT_OK ? 100 : 2000;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Checked again because the listener slot can be cleared or replaced
						// during the delay.
						if (mOnActivityResultListener != null) {
							mOnActivityResultListener.onActivityResult(
									requestCode, resultCode, data);
						}
						finish();
					}
				}, delay);
			}
		}
	}
}

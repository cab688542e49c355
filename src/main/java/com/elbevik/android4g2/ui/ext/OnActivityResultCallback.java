/*
 * The contract AsistActivity relies on: onStartActivity launches the target, requestCode filters
 * results, and onActivityResult receives the matching one.
 */
package com.elbevik.android4g2.ui.ext;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultCallback {

	public void onStartActivity(Activity activity);

	public int requestCode();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}

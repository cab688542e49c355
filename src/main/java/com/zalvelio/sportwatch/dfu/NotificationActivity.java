/*
 * Activity that finishes itself as soon as it is created, showing nothing.
 */
package com.zalvelio.sportwatch.dfu;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.finish();
	}
}

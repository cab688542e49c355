/*
 * Nordic DFU service that directs its notifications to NotificationActivity by overriding
 * getNotificationTarget.
 */
package com.zalvelio.www.dfu;

import android.app.Activity;

import com.zalvelio.sportwatch.dfu.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
	protected Class<? extends Activity> getNotificationTarget() {
		return NotificationActivity.class;
	}
}

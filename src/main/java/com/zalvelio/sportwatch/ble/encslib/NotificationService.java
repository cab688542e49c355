package com.zalvelio.sportwatch.ble.encslib;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zalvelio.sportwatch.ble.encslib.entity.ENCSNotification;
import com.zalvelio.sportwatch.ble.encslib.loader.AttrLoader;
import com.zalvelio.sportwatch.ble.util.BleUtils;

/**
 * Hears the phone's notifications and hands those of the apps the watch knows (AttrLoader) to
 * ENCSManager, which relays them to the watch.
 */
public class NotificationService extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String pkg = sbn.getPackageName();
		if (!AttrLoader.getInstance().hasPackage(pkg)) {
			return;
		}
		Bundle extras = sbn.getNotification().extras;
		CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
		ENCSNotification notify = new ENCSNotification();
		notify.setTitle(title == null ? AttrLoader.getInstance().getCategoryName(pkg) : title.toString());
		notify.setText(text == null ? "" : text.toString());
		notify.setPhoneNo(notify.getTitle());
		notify.setPackageName(pkg);
		notify.setCategoryId(BleUtils.int2Byte(AttrLoader.getInstance().getCategoryID(pkg)));
		notify.setPostTime(sbn.getPostTime());
		Intent intent = new Intent(ENCSManager.ACTION_ENCS_NOTIFY);
		intent.setPackage(getPackageName());
		intent.putExtra(ENCSManager.KEY_ENCS_NOTIFY, notify);
		sendBroadcast(intent);
	}
}

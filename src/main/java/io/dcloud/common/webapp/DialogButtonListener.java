/*
 * Serves both buttons of the download-failure dialog. Whichever button is pressed, the receiver's
 * dialogShowing flag is cleared and the dialog is dismissed.
 */
package io.dcloud.common.webapp;

import android.app.AlertDialog;
import android.content.DialogInterface;

import io.dcloud.common.adapter.util.MessageHandler;

class DialogButtonListener implements DialogInterface.OnClickListener {
	final DownloadReceiver receiver;
	final AlertDialog dialog;
	
	DialogButtonListener(DownloadReceiver receiver, AlertDialog dialog) {
		this.receiver = receiver;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is BUTTON_POSITIVE, labelled 退出 by DownloadReceiver. -3 is BUTTON_NEUTRAL (重试), which
		// restarts the download directly.
		switch (which) {
		case -1: MessageHandler.post(new RetryCallback(this), null);
			break;
		case -2: break;
		case -3:
			receiver.controller.retryDownload();
			break;
		}
		receiver.dialogShowing = false;
		this.dialog.dismiss();
	}
}

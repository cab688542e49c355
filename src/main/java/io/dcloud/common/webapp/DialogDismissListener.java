/*
 * Clears the receiver's dialogShowing flag whenever the dialog closes, by any path, so a later
 * failed-download broadcast can show a new dialog.
 */
package io.dcloud.common.webapp;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final DownloadReceiver receiver;
	
	DialogDismissListener(DownloadReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		receiver.dialogShowing = false;
	}
	
}

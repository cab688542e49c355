/*
 * On the back key, dismisses the download-failure dialog and queues an ExitCallback, which
 * dispatches WindowMgr event 20 for the controller.
 */
package io.dcloud.common.webapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import io.dcloud.common.adapter.util.MessageHandler;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final DownloadReceiver receiver;
	final AlertDialog dialog;
	
	BackKeyListener(DownloadReceiver receiver, AlertDialog dialog) {
		this.receiver = receiver;
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dialog.dismiss();
			MessageHandler.post(new ExitCallback(this), null);
		}
		// Returning false leaves the key event unconsumed, so the dialog still gets its default
		// back handling.
		return false;
	}
}

/*
 * MessageHandler task queued by the positive (-1) button of DialogButtonListener. It reaches the
 * controller through the listener's receiver and dispatches WindowMgr event 20 with the
 * controller.
 */
package io.dcloud.common.webapp;

import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.adapter.util.MessageHandler;

class RetryCallback implements MessageHandler.Task {
	final DialogButtonListener listener;
	
	RetryCallback(DialogButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void execute(Object pArgs) {
		WebAppController controller = listener.receiver.controller;
		controller.manager.dispatchEvent(IMgr.MgrType.WindowMgr, 20, controller);
	}
}

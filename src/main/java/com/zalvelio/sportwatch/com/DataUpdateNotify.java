/*
 * Sends app-wide broadcasts through the application from HttpEnvironment. One reports a finished
 * sync, and the other says watch data changed and should be uploaded.
 */
package com.zalvelio.sportwatch.com;

import android.content.Intent;

public class DataUpdateNotify {

	public static final String ACTION_SYNC_SUCCESS = "com.zalvelio.runwatch.sync_success";
	public static final String ACTION_START_UPLOAD_DATA = "com.zalvelio.runwatch.START_UPLOAD_DATA";
	
	public static void sendSyncSuccessBroad(){
		Intent intent = new Intent(ACTION_SYNC_SUCCESS);  
		HttpEnvironment.getApplication().sendBroadcast(intent);  
	}
	
	public static void sendBleDataHasChange(){
		Intent intent = new Intent(ACTION_START_UPLOAD_DATA);  
		HttpEnvironment.getApplication().sendBroadcast(intent);  
	}
	
}

/*
 * Logging wrappers over XLog. Output happens only while the static info and error switches are
 * true, and both start true.
 */
package com.zalvelio.sportwatch.com;

import com.elvishew.xlog.XLog;

public class LogPrinter {

	private static boolean DEBUG=true;  
	private static boolean ERRORDEBUG=true;  
	
	public static void i(String msg) {  
		if (DEBUG)
			XLog.i(msg);  
	}  
	public static void i(String TAG,String msg) {  
		if (DEBUG)  
			XLog.i(TAG +" >>> "+msg);  
	}  
	public static void e(String msg){
		if(ERRORDEBUG)
			XLog.e(msg);
	}
	public static void setValue(boolean openinfolog,boolean openerrorlog){
	}

}

/*
 * Reacts to stream-app download broadcasts for the controller's app, branching on the intent's
 * "flag" extra. Sitemap refreshes the site map and then either restarts the web app or marks it
 * unloaded. direct_page_progressed may announce a finished index download and resumes fetching the
 * rest. wap2app_src unpacks rest.zip into the app and finishes the download; on failure it shows a
 * retry/exit dialog wired to the three listener classes. dialogShowing is shared with those
 * listeners so only one failure dialog is open at a time.
 */
package io.dcloud.common.webapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.StreamAppUtil;
import io.dcloud.common.util.RuntimeInfo;
import io.dcloud.common.util.ZipUtil;

import java.io.File;

/**
 * 接收流应用下载状态广播
 */
class DownloadReceiver extends BroadcastReceiver {
	final WebAppController controller;
	boolean dialogShowing = false;
	
	DownloadReceiver(WebAppController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// An empty or missing appid passes the filter; any other value must equal the current app
		// id. If the lookup throws, the broadcast is dropped.
		try {
			String appId = intent.getStringExtra("appid");
			if (!TextUtils.isEmpty(appId) && !controller.getCurrentAppId().equals(appId))
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
    	String flag;
        String filePath;
        int dbStatus;
        int downInfoType;
    	Bundle b = intent.getExtras();
        flag = intent.getStringExtra("flag");
		String key = StreamAppUtil.Contract.getString("CONTRACT_INTENT_EXTRA_FILE");
		String _filePath = b.getString(key);
		if (_filePath != null) {
			if (!_filePath.contains(controller.appId)) {
                return;
            }
			filePath = _filePath.startsWith("file://") ? _filePath : "file://" + _filePath;
		}
        key = StreamAppUtil.Contract.getString("CONTRACT_INTENT_EXTRA_TYPE");
        downInfoType = b.getInt(key);
        key = StreamAppUtil.Contract.getString("CONTRACT_INTENT_EXTRA_STATUS");
        dbStatus = b.getInt(key);
        final int success = StreamAppUtil.Contract.getInt("CONTRACT_STATUS_SUCCESS");
        int fail = StreamAppUtil.Contract.getInt("CONTRACT_STATUS_FAIL");
        Logger.d("download_manager", "listenDownloadBroadcast MaskLayer status= " + dbStatus + ";flag=" + flag + ";SUCCESS=" + success);
        if (flag.compareTo("Sitemap") == 0) {
        	controller.refreshSitemap();//更新站点
	    	// Bundle.getBoolean returns false when "update" is absent, so the web app is restarted
	    	// only when the sender sets it.
	    	if(b.getBoolean("update") == true){ // 判断是否需要重载应用
	    		controller.startWebApp(null);
	    	}else{
	    		controller.loaded = false;
	    		controller.manager.dispatchEvent(IMgr.MgrType.WindowMgr, 49, this);
	    	}
        } else if (flag.compareTo("direct_page_progressed") == 0) {
        	/*没有manifest.json时才通知生成直达页面*/
        	File wgtDir = new File(controller.appDir + "manifest.json");
        	// The finish broadcast is sent only while manifest.json is still missing from appDir.
        	// targetFile and progress feed only the log line.
        	if (!wgtDir.exists()) {
        		String targetFile =  "index.zip rest.zip";
        		int progress = intent.getIntExtra("progress", 50);
        		Logger.i("Direct_page","direct_page_progressed download " +controller.appId+ " " + targetFile + " progress=" +progress);
        		Intent finishintent = new Intent();
    			finishintent.setAction(context.getPackageName() + ".streamdownload.downloadfinish");
    			finishintent.putExtra("appid", controller.appId);
    			finishintent.putExtra("flag", "StreamDownloadWap2appIndex");
    			context.sendBroadcast(finishintent);// 通知下载完成
        	}
			// Independently of the broadcast above, the remaining resources are downloaded
			// whenever the app is not yet marked completed.
			if (!RuntimeInfo.isAppCompleted(controller.appId)) {// 开启下载剩余资源
				Logger.e("Direct_page","index.zip 启动下载 " +controller.getAppTitle()+ ";STREAMAPP_KEY_WAP2APP_SRC=");
				controller.retryDownload();
			}
		} else if (flag.compareTo("wap2app_src") == 0) {// wap2app 源码下载
			Logger.e("Direct_page","rest.zip 下载完毕 " +controller.getAppTitle()+ ";STREAMAPP_KEY_WAP2APP_SRC=");
			if (controller.needsCleanup) {
				controller.cleanup();
			}
        	controller.downloading = false;
        	try {
        		File zipFile = new File(RuntimeInfo.downloadPath + "/" + controller.appId + "/wap2app__rest.zip");
        		// Success needs the contract success status plus an existing, non-empty zip. For
        		// example, a success status with a 0-byte zip takes the failure branch.
        		if (dbStatus == success && zipFile.exists() && zipFile.length() != 0) {// 解压下载的源码
                	String targetFile = RuntimeInfo.appsPath + "/" + controller.appId + "/www";
                	ZipUtil.unzip(zipFile, targetFile);
                	// After unpacking into appsPath/<appId>/www, the app is marked completed and
                	// the zip is deleted. Only then is the config reloaded and onWebAppSrcUpZip
                	// dispatched.
                	StreamAppUtil.Contract.invoke("createCompletedFile", controller.appId);
			        zipFile.delete();
			        controller.applyDownloadedApp(controller);
			        controller.reloadAppConfig();
			        Logger.d("download_manager", "download wap2app successful");
			        controller.dispatchSysEvent(ISysEventListener.SysEventType.onWebAppSrcUpZip, this);
                    try {
                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered. That failure is only logged, so finishDownload still
                        // runs.
                        controller.getActivity().unregisterReceiver(controller.downloadReceiver);
                    } catch (Exception e){
                        Logger.d("WebApp", "e.getMessage()==" + e.getMessage());
                    }
			        controller.finishDownload();
                	return;
        		} else {
        			// The dialog needs an Activity context that is not finishing, no dialog
        			// already shown, and an app not yet completed; otherwise nothing is shown.
        			if (context instanceof Activity) {
        				if (!((Activity) context).isFinishing()) {
    						Logger.d("download_manager", "zipFile.length = " + zipFile.length());
        					if (!dialogShowing) {
        						if (!RuntimeInfo.isAppCompleted(controller.appId)) {
			            			AlertDialog dialog = new AlertDialog.Builder(context).create();
			            			dialog.setTitle("提示");
			            			dialog.setCanceledOnTouchOutside(false);
			            			dialog.setMessage("资源下载失败");
			            			
			            			dialog.setOnDismissListener(new DialogDismissListener(this));
			            			DialogButtonListener listener = new DialogButtonListener(this, dialog);
			            			
			            			dialog.setOnKeyListener(new BackKeyListener(this, dialog));
	        						dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "重试", listener);
	        						dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", listener);
	        						
			            			dialog.show();
                                    dialogShowing = true;
	        					}
        					}
        				}
        			}
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

}

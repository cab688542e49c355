/*
 * Downloads an update package in resumable steps: bytes go to the final path plus _temp, a new
 * request resumes from that file's length, and on success the file is renamed to the final path
 * under ConstantValue.DIR_APK_CACHES. download() reports to the listener set by
 * setOnProgressChangedListener, so that listener should be set first. A finished file skips the
 * request and goes straight to success. cancel() stops the running request through its Future, and
 * startInstall hands the finished package to the system installer.
 */
package com.zalvelio.sportwatch.http.online.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.loopj.android.http.FileRangeHttpResponseHandler;
import com.loopj.android.http.RangeEntity;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class UpdateApkDownloader {
	/**
	 * Receives progress as a whole percent that only rises, the cancel flag together with the
	 * failure text, and on success the file name given at construction rather than a full path.
	 */
	public interface OnProgressChangedListener {
		void onProgressChanged(int percent);
		void onDownloadFail(boolean isCancel,String error);
		void onDownloadSuccess(String downPath);
	}
	private String downUrl;
	private String fileName;
	private String filePath;
	private Context context;
	private boolean isDownloading = false;
	private int currProgress = 0;
	private OnProgressChangedListener mListener;
	private boolean isCancel;
	/**
	 * Held weakly, so once the Future is no longer referenced elsewhere, cancel() finds nothing to
	 * stop.
	 */
	private WeakReference<Future<?>> requestFuture;
	public UpdateApkDownloader(Context context, String fileName, String downUrl) {
		this.context = context;
		this.fileName = fileName;
		this.filePath = ConstantValue.DIR_APK_CACHES +File.separator + fileName;
		this.downUrl = downUrl;
	}
	
	public String getFilePatch(){
		return filePath;
	}
	
	public boolean isDownloading(){
		return isDownloading;
	}
	
	public int getProgress(){
		return currProgress;
	}
	
	public boolean isFileDownloaded() {
		File file = new File(filePath);
		return file.exists();
	}
	
	

	public void deleteDownloadedFile() {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	// 删除缓存目录中除未完成下载文件外的所有文件
	private void clearDir(){
		// Runs before each fresh download and removes other files in the cache directory, such as
		// older packages, while any partial file survives so the download can resume. listFiles
		// returns null when the directory does not exist, and the check below covers that case.
		File file = new File(filePath);
		File[] files = file.getParentFile().listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return !filename.endsWith("_temp");
			}
		});
		if(files!=null&&files.length>0){
			for(int i=0;i<files.length;i++){
				files[i].delete();
			}
		}
	}
	private String getDownloadFileName( ){
		return filePath+"_temp";
	}

	// 断点续传起始位置：已下载的临时文件长度
	private long getRangeStart(){

		// Also creates the cache directory on first use so the handler can write the temp file.
		// For example, a 300000-byte temp file makes the request start at byte 300000, and a
		// missing temp file starts it at 0.
		File file = new File(getDownloadFileName());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		long rangeStart = 0;
		if( file.exists() ){
			rangeStart = file.length();
		}
		return rangeStart;
	}
	private void rename(){
		LogPrinter.i("rename");
		// Reached only from the success callback; it turns the temp file into the name that
		// isFileDownloaded checks.
		File file = new File(getDownloadFileName());
		if (file.exists()) {
			file.renameTo(new File(filePath));
		}
	}
	public void startInstall() {
		File file = new File(filePath);
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    Uri fileUri;
	    // From API 24, a content URI from FileProvider with a read grant replaces the file URI,
	    // using the package name plus .fileProvider as the authority. Only startActivity failures
	    // are caught here, so an exception from getUriForFile reaches the caller.
	    if (Build.VERSION.SDK_INT >= 24) {
			fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);  
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  
	    } else {  
			fileUri = Uri.fromFile(file);  
	    }  
		intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
	    // NEW_TASK allows the installer to be started from a Context that is not an activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try{
	    	context.startActivity(intent);
	    }catch(Exception e){
			e.printStackTrace();
	    }
	}
	
	/**
	 * Same steps as startInstall(), but for a path supplied by the caller instead of this
	 * download's path.
	 */
	public void startInstall(String filePath) {
		File file = new File(filePath);
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    Uri fileUri;
	    if (Build.VERSION.SDK_INT >= 24) { 
	    	fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
	    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    } else {  
			fileUri = Uri.fromFile(file);  
	    } 
		intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try{
	    	context.startActivity(intent);
	    }catch(Exception e){
			e.printStackTrace();
	    }
	}
	
	public void download() {
		// An existing final file counts as done: success is reported without any request, and
		// isDownloading and progress are left unchanged.
		if (isFileDownloaded()) {
			if(mListener!=null){
				mListener.onDownloadSuccess(fileName);
			}
			return;
		}
		// The cache is cleared and the temp length read before the request is made, so the range
		// start matches the bytes actually kept.
		clearDir();
		isDownloading = true;
		currProgress = 0;
		final long rangeStart = getRangeStart();
		LogPrinter.i("rangeStart :"+rangeStart);
		RangeEntity rangeEntity = new RangeEntity(rangeStart, -1);
		requestFuture = ActionRequest.getInstance().getAsyncHttpClient().get(context, downUrl, new FileRangeHttpResponseHandler( getDownloadFileName() , rangeEntity.getRangeStart(), new FileRangeHttpResponseHandler.OnDownloadPercentListener() {
			
			@Override
			public void onDownloadSuccess() {
				LogPrinter.i("onDownloadSuccess" );
				rename();
				isDownloading = false;
				if(mListener!=null){
					mListener.onDownloadSuccess(fileName);
				}
			}
			
			@Override
			public void onDownloadStart() {
				LogPrinter.i("onDownloadStart");
			}
			
			@Override
			public void onDownloadRangeSize( long receiveLength, long rangeEndSize) {
				// Float division keeps the fraction before truncation, so 512 of 2048 bytes gives
				// 25. A value not above currProgress is dropped, and download() reset currProgress
				// to 0.
				int progress = (int) ((float)receiveLength/rangeEndSize*100);
				boolean isUpdate = false;
				if(progress>currProgress){
					currProgress = progress;
					isUpdate = true;
				}
				if(mListener!=null&&isUpdate){
					mListener.onProgressChanged(currProgress);
				}
			}
			
			
			@Override
			public void onDownloadFail(Throwable error, String content) {
				isDownloading = false;
				LogPrinter.i("onDownloadFail :"+error+",content： "+content );
				if(mListener!=null){
					// isCancel is passed through so the listener can tell a cancel() from a
					// network or file error.
					mListener.onDownloadFail(isCancel,content);
				}
			}
		}), rangeEntity);
	}
	public void cancel(){
		isCancel  = true;
		// Does nothing if download() has not run or the Future was collected; cancel(true) allows
		// the running request to be interrupted.
		if(requestFuture!=null&&requestFuture.get()!=null){
			requestFuture.get().cancel(true);
		}
	}
	public void setOnProgressChangedListener(OnProgressChangedListener l) {
		this.mListener = l;
	}
	
}

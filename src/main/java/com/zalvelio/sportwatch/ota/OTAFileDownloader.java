/*
 * Downloads an OTA file over HTTP into a temporary file (the target path plus "_temp") and renames
 * it to the target path once the transfer succeeds. download() reports success at once if the
 * target file already exists. Otherwise it empties the target's directory, uses the temp file's
 * length as the range start, and sends a ranged GET through the shared async client. The response
 * handler's callbacks update isDownloading and currProgress and pass each event to the one
 * registered listener. cancel() sets isCancel and cancels the request's future, so any failure
 * reported after it carries isCancel as true.
 */
package com.zalvelio.sportwatch.ota;

import android.content.Context;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.online.action.ActionRequest;
import com.loopj.android.http.FileRangeHttpResponseHandler;
import com.loopj.android.http.RangeEntity;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class OTAFileDownloader {
	
	/**
	 * Only one listener is held. A later call to setOnProgressChangedListener replaces it, and
	 * while it is null all events are dropped.
	 */
	private OnProgressChangedListener mListener;
	
	private boolean isDownloading = false;
	private int currProgress = 0;
	
	private Context context;
	private String downUrl;
	private String filePath;
	private String fileName;
	
	/**
	 * The future is held weakly, so cancel() only has an effect while something else still holds
	 * the request's future.
	 */
	private WeakReference<Future<?>> requestFuture;
	private boolean isCancel;
	
	public OTAFileDownloader(Context context, String fileName, String savePath, String downUrl) {
		this.context = context;
		this.fileName = fileName;
		// The path is joined with the platform separator; for example, savePath "a" and fileName
		// "b.zip" give "a/b.zip" on Android.
		this.filePath = savePath + File.separator + this.fileName;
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
	
	/**
	 * This checks only that the file exists. Its size and content are not checked, so any file
	 * left at this path counts as downloaded.
	 */
	public boolean isFileDownloaded(){
		File file = new File(filePath);
		return file.exists();
	}
	
	public void deleteDownloadedFile(){
		File file = new File(filePath);
		if(file.exists()){
			file.delete();
		}
	}
	
	/**
	 * The filter accepts every name, so every entry listed in the target's parent directory is
	 * deleted, the target and temp files included. File.delete leaves directories that are not
	 * empty in place.
	 */
	private void clearDir(){
		File file = new File(filePath);
		File[] files = file.getParentFile().listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return true;
			}
		});
		if(files != null && files.length > 0){
			for(int i = 0; i < files.length; i++){
				files[i].delete();
			}
		}
	}
	
	private String getDownloadFileName(){
		return this.filePath + "_temp";
	}
	
	/**
	 * Creates the parent directories first so the handler can write the temp file there. It
	 * returns the temp file's length as the byte offset to resume from, or 0 when the temp file is
	 * absent.
	 */
	private long getRangeStart(){
		File file = new File(getDownloadFileName());
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		long start = 0L;
		if(file.exists()){
			start = file.length();
		}
		return start;
	}
	
	/**
	 * The rename happens only when the temp file exists. After it, isFileDownloaded() reports true
	 * for this path.
	 */
	private void rename(){
		LogPrinter.i("rename");
		File temp = new File(getDownloadFileName());
		if(temp.exists()){
			File target = new File(filePath);
			temp.renameTo(target);
		}
	}
	
	public void download(){
		if(isFileDownloaded()){
			if(mListener != null){
				mListener.onDownloadSuccess(filePath);
			}
			return;
		}
		// The directory is cleared and the state reset before the range start is read, so the
		// offset reflects what remains on disk after clearing.
		clearDir();
		isDownloading = true;
		currProgress = 0;
		long rangeStart = getRangeStart();
		LogPrinter.i("rangeStart :" + rangeStart);
		// Only the start offset is passed to the handler; the end is given as -1.
		RangeEntity rangeEntity = new RangeEntity(rangeStart, -1L);
		requestFuture = ActionRequest.getInstance().getAsyncHttpClient().get(context, downUrl, 
				new FileRangeHttpResponseHandler(getDownloadFileName(), rangeEntity.getRangeStart(), new FileRangeHttpResponseHandler.OnDownloadPercentListener() {
					
					@Override
					public void onDownloadSuccess() {
						LogPrinter.i("onDownloadSuccess");
						rename();
						isDownloading = false;
						if(mListener != null){
							mListener.onDownloadSuccess(filePath);
						}
					}
					
					@Override
					public void onDownloadStart() {
						LogPrinter.i("onDownloadStart");
						
					}

					@Override
					public void onDownloadRangeSize(long downloadSize, long downloadSumSize) {
						// Converting to float avoids integer division. For example, 512 of 2048
						// bytes gives 0.25 * 100 = 25.
						float fDownloadSize = downloadSize;
						int progress = (int)((fDownloadSize / downloadSumSize) * 100);
						boolean isUpdate = false;
						// Progress only ever rises within one download. A value equal to or below
						// the last one reported sends nothing to the listener.
						if (progress > currProgress) {
							currProgress = progress;
							isUpdate = true;
						}
						if(mListener != null && isUpdate){
							mListener.onProgressChanged(currProgress);
						}
					}

					@Override
					public void onDownloadFail(Throwable error, String content) {
						// The flag is cleared before the listener is told, so a listener that
						// checks isDownloading() sees false.
						isDownloading = false;
						LogPrinter.i("onDownloadFail :" + error + ",content： " + content);
						if(mListener != null){
							mListener.onDownloadFail(isCancel, content);
						}
					}
					
				}), rangeEntity);
	}
	
	public void cancel(){
		isCancel = true;
		if(requestFuture != null && requestFuture.get() != null){
			requestFuture.get().cancel(true);
		}
	}
	
	public void setOnProgressChangedListener(OnProgressChangedListener l){
		this.mListener = l;
	}
	
	public interface OnProgressChangedListener{
		public void onProgressChanged(int progress);
		public void onDownloadFail(boolean isCancel, String content);
		public void onDownloadSuccess(String filePath);
	}
}

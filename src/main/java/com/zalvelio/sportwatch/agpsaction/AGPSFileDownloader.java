/*
 * Downloads one file over HTTP into a "_temp" file beside its target and renames it to the target
 * name on success. The request asks for a range that starts at the temp file's current length.
 * Listener callbacks report failure (with whether cancel was called), rising whole-number
 * progress, and success, while isDownloading and currProgress track the run. cancel stops the
 * request through the future the HTTP client returned.
 */
package com.zalvelio.sportwatch.agpsaction;

import android.content.Context;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.http.online.action.ActionRequest;
import com.loopj.android.http.FileRangeHttpResponseHandler;
import com.loopj.android.http.RangeEntity;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class AGPSFileDownloader {
	public static interface OnProgressChangedListener {
		public void onDownloadFail(boolean isCancel, String fail);

		public void onProgressChanged(int progress);

		public void onDownloadSuccess(String filePath);
	}

	private boolean isDownloading = false;
	private Context context;
	private String fileName, filePath;
	private String downUrl;
	private int currProgress = 0;
	/**
	 * This is held weakly, so cancel does nothing once the future has been collected.
	 */
	private WeakReference<Future<?>> requestFuture;
	private boolean isCancel;// 是否是主动取消下载

	private OnProgressChangedListener mListener;

	/**
	 * @param fileName
	 *            保存的文件名称
	 * @param savePath
	 *            保存的路径
	 */
	public AGPSFileDownloader(Context context, String fileName,
			String savePath, String downUrl) {
		this.context = context;
		this.fileName = fileName;
		this.filePath = savePath + File.separator + fileName;
		this.downUrl = downUrl;
	}

	public String getFilePatch() {
		return filePath;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	/**
	 * 得到当前下载进度
	 */
	public int getProgress() {
		return currProgress;
	}

	/**
	 * 对应的文件是否已下载
	 */
	public boolean isFileDownloaded() {
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 删除已下载的文件
	 */
	public void deleteDownloadedFile() {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 清空父目录下的文件（除agps。v文件）
	 */
	private void clearDir() {
		File file = new File(filePath);
		File[] files = file.getParentFile().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return !filename.equals("agps.v");
			}
		});
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				File tmpFile = files[i];
				tmpFile.delete();
			}
		}
	}

	/**
	 * 获取下载文件名称
	 */
	private String getDownloadFileName() {
		return this.filePath + "_temp";
	}

	/**
	 * Creates the parent directory if needed and returns the temp file's length as the byte offset
	 * to resume from, or 0 when that file does not exist.
	 */
	private long getRangeStart() {
		File file = new File(getDownloadFileName());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		long rangeStart = 0;
		if (file.exists()) {
			rangeStart = file.length();
		}
		return rangeStart;
	}

	private void rename() {
		LogPrinter.i("rename");
		File file = new File(getDownloadFileName());
		if (file.exists()) {
			file.renameTo(new File(filePath));
		}
	}

	/**
	 * 开始下载
	 */
	public void download() {
		// An existing target file counts as done: the listener gets success at once and no request
		// is made.
		if (isFileDownloaded()) {
			if (mListener != null) {
				mListener.onDownloadSuccess(fileName);
			}
			return;
		}
		// Clearing runs before the range start is read, so the offset is taken from whatever
		// remains after the deletions.
		clearDir();
		isDownloading = true;
		currProgress = 0;
		long rangeStart = getRangeStart();
		LogPrinter.i("rangeStart :" + rangeStart);
		// The range starts at rangeStart with -1 passed as the end value, and the handler writes
		// into the temp file from that same offset.
		RangeEntity rangeEntity = new RangeEntity(rangeStart, -1);
		FileRangeHttpResponseHandler fileRangeHandler = new FileRangeHttpResponseHandler(
				this.getDownloadFileName(), rangeEntity.getRangeStart(),
				new FileRangeHttpResponseHandler.OnDownloadPercentListener() {
					@Override
					public void onDownloadSuccess() {
						LogPrinter.i("onDownloadSuccess");
						// Renaming comes before the listener call, because isFileDownloaded and
						// the readers of the data file look for the final name.
						rename();// 重命名
						isDownloading = false;
						if (mListener != null) {
							mListener.onDownloadSuccess(fileName);
						}
					}

					@Override
					public void onDownloadStart() {
						LogPrinter.i("onDownloadStart");
					}

					@Override
					public void onDownloadRangeSize(long currRangeSize,
							long rangeEndSize) {
						// Progress is the percent of the range: 50 of 200 bytes gives 25. Only a
						// value above the last one is stored and reported, so reported progress
						// never goes backwards.
						int progress = (int) ((float) currRangeSize
								/ rangeEndSize * 100);
						boolean isUpdate = false;
						if (progress > currProgress) {
							currProgress = progress;
							isUpdate = true;
						}
						if (mListener != null && isUpdate) {
							mListener.onProgressChanged(currProgress);
						}
					}

					@Override
					public void onDownloadFail(Throwable error, String content) {
						isDownloading = false;
						LogPrinter
								.i("onDownloadFail :" + error + ",content： "
										+ content);
						if (mListener != null) {
							mListener.onDownloadFail(isCancel, content);
						}
					}
				});
		requestFuture = ActionRequest.getInstance()
				.getAsyncHttpClient()
				.get(context, downUrl, fileRangeHandler, rangeEntity);
	}

	/**
	 * 取消下载
	 */
	public void cancel() {
		// This is set before cancelling so that a later failure callback passes isCancel as true.
		isCancel = true;
		if (requestFuture != null && requestFuture.get() != null) {
			requestFuture.get().cancel(true);
		}
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.mListener = listener;
	}
}

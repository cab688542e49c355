package com.zalvelio.sportwatch.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** File helpers of the OTA update: unpacking a firmware zip and reading a text file. */
public class FileSaver {

	public interface OnZipReleaseListener {
		void onStarted();

		void onProgress(int progress);

		/** The paths of the released files; called on the worker thread. */
		void onEnd(List<String> fileList);

		void onError(String error);
	}

	/**
	 * Unpacks the zip at zipPath into dir on a worker thread. Start, progress and error reach the
	 * listener on the main thread, the end on the worker. Entries that would land outside dir
	 * are skipped.
	 */
	public static void releaseZIPFile(final String zipPath, final String dir, final OnZipReleaseListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onStarted();
					}
				});
				List<String> files = new ArrayList<String>();
				ZipFile zip = null;
				try {
					File out = new File(dir);
					out.mkdirs();
					String root = out.getCanonicalPath() + File.separator;
					zip = new ZipFile(zipPath);
					List<? extends ZipEntry> entries = java.util.Collections.list(zip.entries());
					int done = 0;
					for (ZipEntry entry : entries) {
						File f = new File(out, entry.getName());
						done++;
						if (!f.getCanonicalPath().startsWith(root)) {
							continue;
						}
						if (entry.isDirectory()) {
							f.mkdirs();
						} else {
							f.getParentFile().mkdirs();
							copy(zip.getInputStream(entry), new FileOutputStream(f));
							files.add(f.getPath());
						}
						final int progress = done * 100 / entries.size();
						main.post(new Runnable() {
							@Override
							public void run() {
								listener.onProgress(progress);
							}
						});
					}
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e.getMessage());
						}
					});
					return;
				} finally {
					if (zip != null) {
						try {
							zip.close();
						} catch (IOException ignored) {
						}
					}
				}
				listener.onEnd(files);
			}
		}).start();
	}

	/** The whole file as UTF-8 text, or null when it can't be read. */
	public static String readFileDataString(String path) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(new FileInputStream(path), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}

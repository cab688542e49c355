/*
 * Stand-in for the changed loopj android-async-http client the app was built with:
 * the members the app calls, over HttpURLConnection. Requests run on the client's own threads; results
 * reach the handler on the looper of the thread that made it (or on the request thread when it has none).
 */
package com.loopj.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Saves the response body to a file that may already hold the first rangeStart bytes: a partial
 * answer (206) is added to it, a whole one (200) replaces it.
 */
public class FileRangeHttpResponseHandler extends AsyncHttpResponseHandler {

    public interface OnDownloadPercentListener {
        void onDownloadStart();

        void onDownloadSuccess();

        /** Bytes of the file held so far, and its whole size. */
        void onDownloadRangeSize(long downloadSize, long downloadSumSize);

        void onDownloadFail(Throwable error, String content);
    }

    private final String path;
    private final long rangeStart;
    private final OnDownloadPercentListener listener;

    public FileRangeHttpResponseHandler(String path, long rangeStart, OnDownloadPercentListener listener) {
        this.path = path;
        this.rangeStart = rangeStart;
        this.listener = listener;
    }

    @Override
    void onResponse(HttpURLConnection connection) throws IOException {
        post(listener::onDownloadStart);
        boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        long start = append ? rangeStart : 0;
        final long total = start + connection.getContentLengthLong();
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long held = start;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new java.io.InterruptedIOException("cancelled");
                }
                out.write(buffer, 0, n);
                held += n;
                final long got = held;
                post(() -> listener.onDownloadRangeSize(got, total));
            }
        }
        post(listener::onDownloadSuccess);
    }

    @Override
    void onError(final Throwable error, final String content) {
        post(() -> listener.onDownloadFail(error, content));
    }
}

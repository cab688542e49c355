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

/** Saves the response body to a file, reporting start, progress, success or failure. */
public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

    private final String path;

    public FileHttpResponseHandler(String path) {
        this.path = path;
    }

    public void onDownloadStart() {
    }

    public void onDownloadPercent(int percent, long receiveLength, long fileSize) {
    }

    public void onDownloadSuccess() {
    }

    public void onDownloadFail(Throwable error, String content) {
    }

    @Override
    void onResponse(HttpURLConnection connection) throws IOException {
        post(this::onDownloadStart);
        final long size = connection.getContentLengthLong();
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long received = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new java.io.InterruptedIOException("cancelled");
                }
                out.write(buffer, 0, n);
                received += n;
                final long got = received;
                if (size > 0) {
                    post(() -> onDownloadPercent((int) (got * 100 / size), got, size));
                }
            }
        }
        post(this::onDownloadSuccess);
    }

    @Override
    void onError(final Throwable error, final String content) {
        post(() -> onDownloadFail(error, content));
    }
}

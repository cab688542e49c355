/*
 * Stand-in for the changed loopj android-async-http client the app was built with:
 * the members the app calls, over HttpURLConnection. Requests run on the client's own threads; results
 * reach the handler on the looper of the thread that made it (or on the request thread when it has none).
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/** Base of the response handlers: takes a finished connection and reports on its looper. */
public abstract class AsyncHttpResponseHandler {

    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    /** Reads a successful (2xx) response. Runs on the request thread. */
    abstract void onResponse(HttpURLConnection connection) throws IOException;

    /** Reports a failure: the error and the response text, if any. Runs on the request thread. */
    abstract void onError(Throwable error, String content);

    /** Runs on the handler's looper, or at once without one. */
    void post(Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The charset the response names, or null. */
    static String charset(HttpURLConnection connection) {
        String type = connection.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return null;
    }

    static String text(byte[] data, String charset) {
        try {
            return new String(data, charset == null ? StandardCharsets.UTF_8.name() : charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}

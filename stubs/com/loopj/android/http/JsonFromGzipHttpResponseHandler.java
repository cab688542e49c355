/*
 * Stand-in for the changed loopj android-async-http client the app was built with:
 * the members the app calls, over HttpURLConnection. Requests run on the client's own threads; results
 * reach the handler on the looper of the thread that made it (or on the request thread when it has none).
 */
package com.loopj.android.http;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Hands on the response body as bytes, as sent (gzipped or not), with the charset it names. */
public class JsonFromGzipHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccessByteArray(byte[] data, int byteCount, String charset) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    void onResponse(HttpURLConnection connection) throws IOException {
        final byte[] data = readAll(connection.getInputStream());
        final String charset = charset(connection);
        post(() -> onSuccessByteArray(data, data.length, charset));
    }

    @Override
    void onError(final Throwable error, final String content) {
        post(() -> onFailure(error, content));
    }
}

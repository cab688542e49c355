/*
 * Stand-in for the changed loopj android-async-http client the app was built with:
 * the members the app calls, over HttpURLConnection. Requests run on the client's own threads; results
 * reach the handler on the looper of the thread that made it (or on the request thread when it has none).
 */
package com.loopj.android.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Hands on the response body parsed as a JSON object; a body that isn't one is a failure. */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    void onResponse(HttpURLConnection connection) throws IOException {
        final String text = text(readAll(connection.getInputStream()), charset(connection));
        try {
            final JSONObject json = new JSONObject(text);
            post(() -> onSuccess(json));
        } catch (JSONException e) {
            onError(e, text);
        }
    }

    @Override
    void onError(final Throwable error, final String content) {
        post(() -> onFailure(error, content));
    }
}

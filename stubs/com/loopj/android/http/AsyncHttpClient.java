/*
 * Stand-in for the changed loopj android-async-http client the app was built with:
 * the members the app calls, over HttpURLConnection. Requests run on the client's own threads; results
 * reach the handler on the looper of the thread that made it (or on the request thread when it has none).
 */
package com.loopj.android.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Sends GET and POST requests on its own threads and hands the answers to a response handler. */
public class AsyncHttpClient {

    private static final int TIMEOUT = 10 * 1000;

    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "async-http");
        t.setDaemon(true);
        return t;
    });
    private final Map<Context, List<Future<?>>> requests = new WeakHashMap<>();
    private SSLSocketFactory sslSocketFactory;

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }

    /** The url with the parameters as its query string. */
    public String getUrlWithQueryString(String url, RequestParams params) {
        if (params == null) {
            return url;
        }
        String query = params.toString();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public WeakReference<Future<?>> get(String url, AsyncHttpResponseHandler handler) {
        return get(null, url, null, handler);
    }

    public WeakReference<Future<?>> get(Context context, String url, AsyncHttpResponseHandler handler) {
        return get(context, url, null, handler);
    }

    public WeakReference<Future<?>> get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return send(context, "GET", getUrlWithQueryString(url, params), null, null, null, handler);
    }

    /** GET of a part of a file, from range's start. */
    public WeakReference<Future<?>> get(Context context, String url, AsyncHttpResponseHandler handler, RangeEntity range) {
        return send(context, "GET", url, null, null, range.header(), handler);
    }

    /** POST of the parameters as a form. */
    public WeakReference<Future<?>> post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        byte[] body = (params == null ? "" : params.toString()).getBytes(StandardCharsets.UTF_8);
        return send(context, "POST", url, body, "application/x-www-form-urlencoded; charset=UTF-8", null, handler);
    }

    /** POST of the entity's bytes, typed only as the entity itself is (else as plain bytes). */
    public WeakReference<Future<?>> postEmptyContentType(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler handler) {
        byte[] body = new byte[0];
        String type = "application/octet-stream";
        if (entity != null) {
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                entity.writeTo(out);
                body = out.toByteArray();
            } catch (IOException e) {
                handler.onError(e, null);
                return new WeakReference<>(null);
            }
            Header header = entity.getContentType();
            if (header != null) {
                type = header.getValue();
            }
        }
        return send(context, "POST", url, body, type, null, handler);
    }

    /** Cancels the requests made with the context. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<Future<?>> list;
        synchronized (requests) {
            list = requests.remove(context);
        }
        if (list != null) {
            for (Future<?> f : list) {
                f.cancel(mayInterruptIfRunning);
            }
        }
    }

    private WeakReference<Future<?>> send(Context context, final String method, final String url, final byte[] body,
                                         final String contentType, final String range, final AsyncHttpResponseHandler handler) {
        Future<?> future = pool.submit(() -> run(method, url, body, contentType, range, handler));
        if (context != null) {
            synchronized (requests) {
                List<Future<?>> list = requests.get(context);
                if (list == null) {
                    list = new ArrayList<>();
                    requests.put(context, list);
                }
                for (Iterator<Future<?>> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().isDone()) {
                        it.remove();
                    }
                }
                list.add(future);
            }
        }
        return new WeakReference<Future<?>>(future);
    }

    private void run(String method, String url, byte[] body, String contentType, String range, AsyncHttpResponseHandler handler) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (range != null) {
                connection.setRequestProperty("Range", range);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 == 2) {
                handler.onResponse(connection);
            } else {
                String content = AsyncHttpResponseHandler.text(AsyncHttpResponseHandler.readAll(connection.getErrorStream()),
                        AsyncHttpResponseHandler.charset(connection));
                handler.onError(new IOException("HTTP " + code + " for " + url), content);
            }
        } catch (Exception e) {
            handler.onError(e, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.zalvelio.sportwatch.http.encypt;

import com.loopj.android.http.AsyncHttpClient;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUtils {

	/** HTTPS for the client: the platform's socket factory, which checks certificates against the system's CAs. */
	public static void build(AsyncHttpClient client) {
		client.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
	}
}

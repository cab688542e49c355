/*
 * Shows the FAQ page in a web view that reuses the official-site layout, with the web view's
 * built-in zoom controls turned off.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.CtrlbarWebView;

public class FAQActivity extends ActivityBase {
	private CtrlbarWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_official_site);
		webView = (CtrlbarWebView) findViewById(R.id.ezon_webview);
		webView.setBuiltInZoomControls(false);
		// Loads the FAQ page from the server.
		webView.loadUrl(com.zalvelio.sportwatch.http.online.action.ServiceConstant.URL_FAQ);
    }
}

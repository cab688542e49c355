/*
 * Loads the official site into a web view and releases that web view when the activity is
 * destroyed.
 */
package com.elbevik.android4g2.ui;

import android.os.Bundle;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.CtrlbarWebView;

public class OfficialSiteActivity extends ActivityBase {
	private CtrlbarWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_official_site);
		webView = (CtrlbarWebView) findViewById(R.id.ezon_webview);
		webView.loadUrl("http://www.watchmaker.example");
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Runs on every destroy so that the web view set up in onCreate does not outlive the
    	// activity.
    	webView.destoryWebView();
    }
}

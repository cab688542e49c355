/*
 * Opens a full-screen web view on a fixed page with the web view's control bar hidden. Other
 * screens start it through the static show helper, which passes no extras.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.CtrlbarWebView;

/**
 * 活动
 * 
 */
public class ActivitiesActivity extends ActivityBase {

	private CtrlbarWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activities);
		webView = (CtrlbarWebView) findViewById(R.id.ezon_webview);
		// GONE takes the bar out of the layout as well as hiding it, so the page gets that space.
		webView.setCtrlBarVisibility(View.GONE);
		webView.loadUrl("http://www.watchmaker.example/huodong");
	}

	/**
	 * 展示活动界面
	 * 
	 * @param context
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, ActivitiesActivity.class);
		context.startActivity(intent);
	}
}

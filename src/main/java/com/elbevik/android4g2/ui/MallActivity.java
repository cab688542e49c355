/*
 * Shows the shop page in a web view and leaves the control bar at its default state. Callers start
 * it through show, which passes no extras.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.CtrlbarWebView;

/**
 * 商城
 * 
 * 
 * 
 */
public class MallActivity extends ActivityBase {

	private CtrlbarWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_store);
		webView = (CtrlbarWebView) findViewById(R.id.ezon_webview);
		// The page address is fixed here and does not come from the intent.
		webView.loadUrl("http://www.watchshop.example/youzan");
	}

	/**
	 * 展示商城Activity界面
	 * 
	 * @param context
	 */
	public static void show(Context context) {
		Intent intent = new Intent(context, MallActivity.class);
		context.startActivity(intent);
	}
}

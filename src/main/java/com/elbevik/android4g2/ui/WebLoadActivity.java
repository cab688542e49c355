/*
 * Shows a web page inside the app in a CtrlbarWebView. Callers start the screen with show(), which
 * puts the URL in an intent extra that onCreate loads. Titles reported by the web view are copied
 * into the title bar. The right title-bar button hands the current page to an external viewer
 * through ACTION_VIEW.
 */
package com.elbevik.android4g2.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvelio.sportwatch.http.online.action.ServiceConstant;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.dialog.CtrlbarWebView;

public class WebLoadActivity extends ActivityBase implements CtrlbarWebView.OnTitleReviceListener {

	/**
	 * Intent extra key written by show() and read back by onCreate.
	 */
	private static final String KEY_URL="KEY_URL";
	public static final String URL_EZON_HOME = "http://www.vendor-watch.example";
	public static final String URL_EZON_CLASS = "http://www.vendor-cn.example/class";
	public static final String URL_ACTIVITIES = "http://www.vendor-cn.example/huodong";
	public static final String URL_MALL = "http://www.vendor-mall.example/youzan";
	/**
	 * Built on every call from ServiceConstant.URL_FILE plus a fixed path, so it follows whatever
	 * base URL that constant holds.
	 */
	public static final String URL_FAQ(){return ServiceConstant.URL_FILE+"pic/q&a.html";}
	private CtrlbarWebView webView;
	
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_store);
		webView = (CtrlbarWebView)findViewById(R.id.ezon_webview);
		webView.setOnTitleReviceListener(this);
		
		url = getIntent().getStringExtra(KEY_URL);
		// A missing or empty extra loads nothing and leaves the page blank.
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
	}
	
	public static void show(Context context,String url){
		Intent intent = new Intent(context,WebLoadActivity.class);
		intent.putExtra(KEY_URL, url);
		context.startActivity(intent);
	}
	@Override
	protected void btnRightClick() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the web view's getCurrUrl() result rather than the url extra, so the link the user
		// followed is what gets opened externally.
		intent.setData(Uri.parse(webView.getCurrUrl()));
		startActivity(intent);
	}

	@Override
	public void onReviceTitle(String title) {
		// tvTitle is the title view inherited from ActivityBase.
		tvTitle.setText(title);
	}
}

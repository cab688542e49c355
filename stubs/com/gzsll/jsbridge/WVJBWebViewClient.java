// Stand-in for the WebViewJavascriptBridge library com.gzsll.jsbridge, not served by any registry:
// the WebViewClient of a WVJBWebView; it puts the bridge's page side into each loaded page and
// takes the page's wvjbscheme:// requests for it.
package com.gzsll.jsbridge;

import android.webkit.WebView;

public class WVJBWebViewClient extends android.webkit.WebViewClient {
    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(WVJBWebView.SCHEME)) {
            webView.injectJavascript();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.injectJavascript();
        super.onPageFinished(view, url);
    }
}

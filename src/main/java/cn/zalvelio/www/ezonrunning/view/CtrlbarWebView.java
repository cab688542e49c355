/*
 * Wraps a JS-bridge WebView together with pull-to-refresh, a top progress bar and a loading/error
 * view, and reports page events to one host listener. Load callbacks from the chrome client and
 * MyWVJBWebViewClient move the progress bar and switch between the loading, finished and failed
 * states, with isError carrying the failure through onPageFinished. The page can report its
 * navigation depth through the "level" bridge handler. That depth decides whether the close button
 * is offered and whether goBack calls the page's own "back" handler or WebView history. The host
 * must register the listener and forward onPause, onResume and destoryWebView.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.utils.PhoneUtils;

import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.yxy.lib.base.utils.EZLog;

/**
 * webview View使用
 */

public class CtrlbarWebView extends LinearLayout {

    private Context mCcontext;
    private WVJBWebView webView;
    private boolean isShowZoom = false;
    private SwipeRefreshLayout swipeLayout;
    private LoadingView loadingView;
    private ProgressBar progressBar;
    private boolean isError = false;

    /**
     * Page-reported depth; -1 until the page sends one.
     */
    private int level = -1;
    /**
     * True once the page reports a level of 1 or more; goBack then relies on the page's own
     * navigation.
     */
    private boolean isSupportH5 = false;
    private OnWebViewActionListener mOnTitleReviceListener;

    public CtrlbarWebView(Context context) {
        super(context);
        init(context);
    }

    public CtrlbarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CtrlbarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void checkBtnState() {
        if (mOnTitleReviceListener != null) {
            // The close button is offered only when the page is deeper than level 1.
            mOnTitleReviceListener.canShowClose(level > 1);
        }
    }

    private void init(Context context) {
        mCcontext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ctrlbar_webview, null);
        // -1 is MATCH_PARENT for both dimensions.
        addView(view, new LinearLayout.LayoutParams(-1, -1));
        webView = view.findViewById(R.id.webview);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        loadingView = view.findViewById(R.id.loadingView);
        progressBar = view.findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        progressBar.setProgress(0);


        checkBtnState();
        webView.getSettings().setBuiltInZoomControls(isShowZoom);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // A finished load hides the bar and rechecks the close button, since history may
                // have changed.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                    checkBtnState();
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are not forwarded.
                if (mOnTitleReviceListener != null && !TextUtils.isEmpty(title)) {
                    mOnTitleReviceListener.onReviceTitle(title);
                }
            }
        });
        webView.setWebViewClient(new MyWVJBWebViewClient(webView));
        // Accepts an Integer or anything whose text parses as one, e.g. "2" sets level 2, shows
        // close and makes goBack call the page. Unparsable or null data is caught and leaves level
        // and isSupportH5 unchanged.
        webView.registerHandler("level", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                EZLog.d("WVJBHandler level  >>>>>" + data);
                try {
                    if (data instanceof Integer) {
                        level = (Integer) data;
                    } else {
                        level = Integer.parseInt(data.toString());
                    }
                    checkBtnState();
                    isSupportH5 = level >= 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("phoneNumber", new WVJBWebView.WVJBHandler() {
            @Override
            public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
                EZLog.d("WVJBHandler phoneNumber  >>>>>" + data);
                // The bridge data's text is passed on as the number; no response is sent back to
                // the page.
                PhoneUtils.callPhone(mCcontext, data.toString());
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever activity handles ACTION_VIEW for the URL.
                // NEW_TASK lets this start from a context that is not an Activity.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCcontext.startActivity(intent);
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 2000 ms, whether or not the reload has
                // finished.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
                webView.reload();
            }
        });

    }

    /**
     * isError keeps the error view visible through the following onPageFinished. Retry reloads,
     * and the next onPageStarted resets the flag.
     */
    private void loadingFail() {
        isError = true;
        loadingView.loadEnd(false);
        progressBar.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setOnRetryClickListener(new LoadingView.OnRetryClickListener() {
            @Override
            public void onRetryClick(LoadingView loadingView) {
                webView.reload();
            }
        });
    }

    /**
     * Called only when no error was seen, so a failed page keeps its error view.
     */
    private void loadingFinish() {
        progressBar.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void loadingStart() {
        progressBar.setVisibility(VISIBLE);
        isError = false;
    }

    public void destoryWebView() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearSslPreferences();
            webView.destroy();
        }
    }

    public String getCurrUrl() {
        return webView.getUrl();
    }

    public void goBack() {
        // With page-managed navigation, levels above 1 call the page's "back" handler and lower
        // levels exit. Otherwise WebView history is used, and the host is asked to exit when none
        // is left.
        if (isSupportH5) {
            if (level > 1) {
                webView.callHandler("back");
            } else if (mOnTitleReviceListener != null) {
                mOnTitleReviceListener.exit();
            }
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                checkBtnState();
            } else if (mOnTitleReviceListener != null) {
                mOnTitleReviceListener.exit();
            }
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Applies at once, since the WebView is created in the constructor.
     */
    public void setBuiltInZoomControls(boolean isShowZoom) {
        this.isShowZoom = isShowZoom;
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(this.isShowZoom);
        }
    }

    public void setOnTitleReviceListener(OnWebViewActionListener onTitleReviceListener) {
        this.mOnTitleReviceListener = onTitleReviceListener;
    }

    /**
     * Host callbacks for page titles, close-button visibility and leaving the screen.
     */
    public interface OnWebViewActionListener {
        void onReviceTitle(String title);

        void canShowClose(boolean isShow);

        void exit();
    }

    private class MyWVJBWebViewClient extends WVJBWebViewClient {
        public MyWVJBWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isError) {
                loadingFinish();
            }
            checkBtnState();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingStart();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("CtrlbarWebView", "onReceivedError");
            loadingFail();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URLs starting with "weixin" are opened by an external app and never loaded here.
            // True is returned even when no app handles them, and that exception is only logged.
            if (url.startsWith("weixin")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}

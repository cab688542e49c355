/*
 * Shows a Google map inside a WebView by loading a bundled HTML page, turning Java calls into
 * JavaScript function calls on that page, and reporting load results to one listener. startLoad
 * loads the page and queues a 30-second timeout message. When the page's script calls init on the
 * "ezonMap" bridge, message 0 goes to a main-thread handler, which cancels the timeout and reports
 * success. Request errors for the page itself or the Maps API script become fatal message -1, and
 * other request errors become non-fatal message -3. setCheckMarkerData stores check-in points and
 * popups, and setDrawCheckinPoint reads them together with the haveDraw flag.
 */
package com.elbevik.android4g2.map.googleweb;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvelio.sportwatch.com.LogPrinter;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.dialog.MapGpsLocusTextHolder;
import com.elbevik.android4g2.map.google.GoogleMapUtils;
import com.elbevik.android4g2.util.ResourceUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class WebGoogleMap {

    private WebView mWebView;
    /**
     * Loaded by startLoad and also compared in onReceivedError, where a failure of this page
     * counts as a fatal load error.
     */
    private final String url = "file:///android_asset/web/init.html";
    private Handler mHandler;
    /**
     * Set only by initMapCenter; resetMap dereferences it, so initMapCenter must run before
     * resetMap or a NullPointerException follows.
     */
    private GoogleMapUtils.GoogleMapLocation center;

    public WebGoogleMap(WebView webView) {
        mWebView = webView;
        // Bound to the main looper because JavascriptInterface methods run on a WebView background
        // thread; posting messages moves the listener callbacks and WebView calls onto the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogPrinter.i("mWebView mHandler msg.what : " + msg.what);
                // Message codes: -1 is a fatal load error, 0 means the page reported init, -2 is
                // the timeout and -3 is a non-fatal resource error.
                if (msg.what == -1) {
                    // Dropping the queued timeout keeps a later -2 from reporting a second failure
                    // after this outcome.
                    mHandler.removeMessages(-2);
                    callbackLoadFailed(msg.arg1, msg.obj.toString());
                } else if (msg.what == 0) {
                    mHandler.removeMessages(-2);
                    callbackLoadStatus();
                } else if (msg.what == -2) {
                    LogPrinter.i("mWebView mHandler -2");
                    // Loading is stopped before reporting, and the code -99 lets the listener tell
                    // a timeout apart from WebView error codes.
                    mWebView.stopLoading();
                    callbackLoadFailed(-99,
                            ResourceUtil.getString(AppStudio.getInstance(), R.string.tv_map_timeout));
                } else if (msg.what == -3) {
                    // The timeout is left queued here because a failed secondary resource does not
                    // end the load; init or the timeout still decides the outcome.
                    callbackErrorMsg(msg.arg1, msg.obj.toString());
                }
            }
        };
        // JavaScript must be on for the page to build the map and to reach the bridge registered
        // below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page reaches the bridge as the global object ezonMap, so a call to ezonMap.init() in
        // its script signals readiness.
        mWebView.addJavascriptInterface(new EzonMapIniter(), "ezonMap");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogPrinter.i("mWebView onConsoleMessage.................."
                        + "consoleMessage :" + consoleMessage.message() + ","
                        + "lineNumber :" + consoleMessage.lineNumber() + ","
                        + "sourceID :" + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber,
                    String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                LogPrinter.i("mWebView onConsoleMessage.................."
                        + "message :" + message + "," + "lineNumber :" + lineNumber + ","
                        + "sourceID :" + sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogPrinter.i("mWebView onProgressChanged.................."
                        + "newProgress :" + newProgress);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                super.onReceivedSslError(view, handler, error);
                LogPrinter.i("mWebView onReceivedSslError..................");
            }

            /**
             * 网络状态错误的回调
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogPrinter.i("mWebView onReceivedError.................."
                        + "getErrorCode :" + error.getErrorCode() + ","
                        + "error：" + error.getDescription() + ","
                        + "request :" + request.getUrl());
                if (url.equals(request.getUrl().toString())
                        || request.getUrl().toString().startsWith("https://maps.googleapis.com/maps/api/js?key")) {
                    Message msg = mHandler.obtainMessage(-1, error.getErrorCode(), 0);
                    msg.obj = error.getDescription();
                    mHandler.sendMessageDelayed(msg, 500);
                } else {
                    Message msg = mHandler.obtainMessage(-3, error.getErrorCode(), 0);
                    msg.obj = error.getDescription();
                    mHandler.sendMessageDelayed(msg, 500);
                }
            }

            /**
             * 网络状态错误的回调
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older overload only logs; listener reporting is done by the request-based
                // overload above.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogPrinter.i("mWebView onReceivedError.................."
                        + "failingUrl :" + failingUrl + ","
                        + "description :" + description + ","
                        + "errorCode :" + errorCode);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogPrinter.i("mWebView onReceivedHttpError..................");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts, so links never replace
                // the map page.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogPrinter.i("mWebView onPageStarted..................");
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                LogPrinter.i("mWebView onPageCommitVisible.................."
                        + "url :" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogPrinter.i("mWebView onPageFinished..................");
            }

        });
    }

    /**
     * Only init is exposed. It posts message 0 instead of calling the listener directly because it
     * runs off the main thread.
     */
    private class EzonMapIniter {
        @JavascriptInterface
        public void init() {
            LogPrinter.i("mWebView EzonMapIniter init..................");
            mHandler.sendEmptyMessage(0);
        }

    }

    public void startLoad() {
        mWebView.loadUrl(url);
        // The timeout is queued after loadUrl; unless init or a fatal error removes it within 30
        // 000 ms, the handler stops loading and reports -99.
        mHandler.sendEmptyMessageDelayed(-2, 30 * 1000);
    }

    public void initMapCenter(GoogleMapUtils.GoogleMapLocation center) {
        this.center = center;
        LatLng latLng = center.getCenterPoint();
        // A center of (59.9, 10.7) with zoom 14 produces setCenterAndZoom({lat:59.9,lng:10.7},14).
        evaluateJavascript("setCenterAndZoom({lat:" + latLng.latitude + ",lng:" + latLng.longitude + "}," + center
                .getZoom() + ")");
    }

    public void loadData(List<LatLng> markersList) {
        // Produces loadData([{lat:a,lng:b},…],N), with commas only between points, so an empty
        // list yields loadData([],N). N is the value of the dp1half dimension resource.
        StringBuilder builder = new StringBuilder();
        builder.append("loadData([");
        for (int i = 0; i < markersList.size(); i++) {
            LatLng latLng = markersList.get(i);
            builder.append("{");
            builder.append("lat:");
            builder.append(latLng.latitude);
            builder.append(",");
            builder.append("lng:");
            builder.append(latLng.longitude);
            builder.append("}");
            if (i != markersList.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("],");
        int dp1half = ResourceUtil.getDimens(AppStudio.getInstance(), R.dimen.dp1half);
        builder.append(dp1half);
        builder.append(")");
        evaluateJavascript(builder.toString());
    }

    public void showMarks() {
    }

    public void hideMarks() {
    }

    public void resetMap() {
        // Moves back to the center saved by initMapCenter without changing the zoom.
        moveToLatlng(center.getCenterPoint());
    }

    /**
     * Shared by resetMap and clickCheckIn; it only asks the page to move to the point.
     */
    private void moveToLatlng(LatLng latLng) {
        evaluateJavascript("moveToLatlng({lat:" + latLng.latitude + ",lng:" + latLng.longitude + "})");
    }

    private String createInfoPopText(List<MapGpsLocusTextHolder> startTextList) {
        // Builds the popup HTML: the first holder becomes a red h3 heading and every later one a
        // blue paragraph, all inside a content div. A null or empty list yields just the empty
        // div. The result is always placed inside single quotes in a JavaScript call.
        StringBuilder builder = new StringBuilder();
        builder.append("<div id=\"content\">");
        if (startTextList != null) {
            for (int i = 0; i < startTextList.size(); i++) {
                MapGpsLocusTextHolder textHolder = startTextList.get(i);
                if (i == 0) {
                    builder.append("<h3 style=\"color:red\";>");
                } else {
                    builder.append("<p style=\"color:blue\";>");
                }
                // escaped for use inside a single-quoted JavaScript string
                String text = textHolder.getText().replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
                builder.append(text);
                if (i == 0) {
                    builder.append("</h3>");
                } else {
                    builder.append("</p>");
                }
            }
        }
        builder.append("</div>");
        return builder.toString();
    }

    public void drawStartPoint(LatLng latLng, List<MapGpsLocusTextHolder> startTextList) {
        String text = ResourceUtil.getString(mWebView.getContext(), R.string.start);
        // The start label comes from R.string.start, and true marks this as the start marker;
        // drawEndPoint uses R.string.end and false.
        evaluateJavascript("addStartOrEndMarker({lat:" + latLng.latitude + ",lng:" + latLng.longitude + "},'"
                + text + "',true,'"
                + createInfoPopText(startTextList) + "')");
    }

    public void drawEndPoint(LatLng latLng, List<MapGpsLocusTextHolder> endTextList) {
        String text = ResourceUtil.getString(mWebView.getContext(), R.string.end);
        evaluateJavascript("addStartOrEndMarker({lat:" + latLng.latitude + ",lng:" + latLng.longitude + "},'"
                + text + "',false,'"
                + createInfoPopText(endTextList) + "')");
    }

    public void clickStartAndEnd(LatLng latLng, int type, List<MapGpsLocusTextHolder> textList) {
        // type is passed to clickMarker unchanged as a bare integer, followed by the popup HTML.
        evaluateJavascript("clickMarker({lat:" + latLng.latitude + ",lng:" + latLng.longitude + "}," + type
                + ",'"
                + createInfoPopText(textList)
                + "')");
    }

    public void clickCheckInMarker(LatLng latLng, int index, List<MapGpsLocusTextHolder> textList) {
        // index is passed unchanged so the page can pick the check-in marker, and the popup HTML
        // is the third argument.
        evaluateJavascript("clickCheckInMarker({lat:" + latLng.latitude + ",lng:" + latLng.longitude + "}," + index
                + ",'"
                + createInfoPopText(textList) + "')");
    }

    public void destory() {
        // Removes the queued timeout, fatal-error and loaded messages so the listener gets none of
        // them after teardown. Queued -3 messages stay in the queue.
        mHandler.removeMessages(-2);
        mHandler.removeMessages(-1);
        mHandler.removeMessages(0);
        mWebView.stopLoading();
    }

    public void clickCheckIn(LatLng latLng, int pos) {
        // Only recentres the map on the check-in point.
        moveToLatlng(latLng);
    }

    public void setCurrRedPoint(int pos) {
    }

    /**
     * Parallel lists matched by index: point i gets popup i. They are read only by the first
     * drawing call in setDrawCheckinPoint.
     */
    private List<LatLng> markerList = new ArrayList<>();
    private List<List<MapGpsLocusTextHolder>> checkMarkerText = new ArrayList<>();

    public void setCheckMarkerData(List<LatLng> markerList, List<List<MapGpsLocusTextHolder>> checkMarkerText) {
        // Replaces the contents instead of keeping the caller's lists. Once haveDraw is true, new
        // data set here is not sent to the page.
        this.markerList.clear();
        this.markerList.addAll(markerList);
        this.checkMarkerText.clear();
        this.checkMarkerText.addAll(checkMarkerText);
    }

    /**
     * Set to true after addCheckinMarker has been sent; nothing in this class sets it back to
     * false.
     */
    private boolean haveDraw = false;

    public void setDrawCheckinPoint(boolean check) {
        // After the first draw, later calls only show or hide the markers already on the page.
        // Before the first draw, a false call does nothing.
        if (haveDraw) {
            String cmd = check ? "showAllCheckinMarker()" : "hiddenAllCheckinMarker()";
            evaluateJavascript(cmd);
        } else {
            if (check) {
                StringBuilder builder = new StringBuilder();
                // Two points and two popups produce
                // addCheckinMarker([{lat:1.0,lng:2.0},{lat:3.0,lng:4.0}],['<div…>','<div…>']).
                // Commas appear only between elements, so an empty list gives [].
                builder.append("addCheckinMarker(");
                builder.append("[");
                int i = 0;
                for (i = 0; i < markerList.size(); i++) {
                    LatLng latLng = markerList.get(i);
                    builder.append("{lat:");
                    builder.append(latLng.latitude);
                    builder.append(",lng:");
                    builder.append(latLng.longitude);
                    builder.append("}");
                    if (i != markerList.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("],");
                builder.append("[");
                for (i = 0; i < checkMarkerText.size(); i++) {
                    List<MapGpsLocusTextHolder> textList = checkMarkerText.get(i);
                    String gpsStr = createInfoPopText(textList);
                    builder.append("'");
                    builder.append(gpsStr);
                    builder.append("'");
                    if (i != checkMarkerText.size() - 1) {
                        builder.append(",");
                    }
                }
                builder.append("]");
                builder.append(")");
                LogPrinter.i("checkIn : " + builder.toString());
                evaluateJavascript(builder.toString());
                haveDraw = true;
            }
        }
    }

    private void evaluateJavascript(String jscode) {
        // Every script call goes through here, and the returned value is ignored.
        // WebView.evaluateJavascript must be called on the UI thread, so callers of the drawing
        // methods must run there.
        mWebView.evaluateJavascript(jscode, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * Holds a single listener; each callback helper checks for null, so events are simply dropped
     * when none is set.
     */
    private OnMapLoadedCallback onMapLoadedCallback;

    public void setOnMapLoadedCallback(OnMapLoadedCallback onMapLoadedCallback) {
        this.onMapLoadedCallback = onMapLoadedCallback;
    }

    private void callbackLoadStatus() {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }

    private void callbackLoadFailed(int errorCode, String msg) {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoadFailue(errorCode, msg);
        }
    }

    private void callbackErrorMsg(int errorCode, String msg) {
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onErrorMsg(errorCode, msg);
        }
    }

    /**
     * onMapLoaded follows the page's init call, onMapLoadFailue follows a fatal request error or
     * the -99 timeout, and onErrorMsg follows failures of other resources. All three are called on
     * the main thread.
     */
    public interface OnMapLoadedCallback {

        void onMapLoaded();

        void onMapLoadFailue(int errorCode, String msg);

        void onErrorMsg(int errorCode, String msg);

    }

}

/*
 * Wraps a bridge-enabled WebView in a layout with a progress bar and a retry loading view, and
 * turns page events into callbacks on the listeners the host sets. The chrome client and the inner
 * MyWVJBWebViewClient drive loadingStart, loadingFinish and loadingFail, which share the isError
 * flag so that a failed page keeps its error view after it finishes. The page's script talks to
 * the app through named bridge handlers; the "level" handler reports how deep the page has
 * navigated inside itself, and goBack, the close-button state and the title stack in titleMap all
 * depend on that value. Listeners should be set before a page loads, and destoryWebView ends the
 * view's use.
 */
package cn.zalvelio.www.ezonrunning.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.zalvelio.www.ezonrunning.app.AbsRunningApplication;
import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.manager.route.RouteManager;
import cn.zalvelio.www.ezonrunning.utils.MediaScanUtils;
import cn.zalvelio.www.ezonrunning.utils.PhoneUtils;
import cn.zalvelio.www.http.ImageLoader2;
import cn.zalvelio.www.http.UserManager;
import cn.zalvelio.www.http.basecoder.HostProvider;

import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.WVJBWebViewClient;
import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.BitmapUtils;
import com.yxy.lib.base.utils.ConstantValue;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.FileUtil;
import com.yxy.lib.base.widget.LoadingDialogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * web view 控制条view 带有是否可以回退与  进度加载标志
 */
public class UnRefreshCtrlbarWebView extends LinearLayout {

    private NestedWebView webView;
    private Context mContext;
    private ProgressBar progressBar;
    private OnLoadProgressListener listener;
    private OnWebViewActionListener mOnTitleReviceListener;
    private OnInterceptListener interceptListener;
    private OnFilePickListener filePickListener;
    private OnCanBackListener mOnCanBackListener;
    private OnHandUrlListener mOnHandUrlListener;
    private OnShareDataListener mOnShareDataListener;
    /**
     * Set by loadingFail and cleared by loadingStart; onPageFinished reads it so a finished but
     * failed load leaves the retry view showing instead of hiding it.
     */
    private boolean isError = false;
    /**
     * Read only when a load starts, so calling setProgressBarGone during a load does not hide a
     * bar that is already visible.
     */
    private boolean needShowProgressBar = true;
    /**
     * In-page navigation depth reported by the script through the "level" handler; -1 until the
     * page reports one. A value above 1 enables the close button and makes goBack send "back" to
     * the page.
     */
    private int level = -1;
    private LoadingView loadingView;
    /**
     * The "level" handler overwrites this with level >= 1, so a page that reports a level replaces
     * whatever setIsSupportH5 set.
     */
    private boolean isSupportH5=false;
    /**
     * Latest page title, recorded only while isSupportH5 is true; the "level" handler files it in
     * titleMap under the new level.
     */
    private String curReceivedTitle = "";
    /**
     * The level seen on the previous title change. Comparing it with the new level tells whether
     * the page went deeper (push a title) or back (drop one).
     */
    private int lastLevel=-1;
    /**
     * Title for each in-page level, so going back can show the earlier title again. goBack also
     * treats a non-empty map as meaning that native history should not be used.
     */
    private Map<Integer ,String> titleMap=new HashMap<>();
    private boolean  zoomPage=false ;
    /**
     * Set once by destoryWebView; it stops a second destroy and makes canGoBack return false after
     * the WebView is gone.
     */
    private boolean isDestory= false ;

    public UnRefreshCtrlbarWebView(Context context) {
        super(context);
        init(context);
    }

    public UnRefreshCtrlbarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnRefreshCtrlbarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The application context is kept for startActivity and phone calls, while the inflater
        // still uses the given context so the layout gets its theme.
        this.mContext = context.getApplicationContext();
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without attaching, then added with explicit MATCH_PARENT params so the child
        // fills this LinearLayout whatever its XML root says.
        View view = mInflater.inflate(R.layout.layout_unrefresh_ctrlbar_webview, this, false);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        webView = view.findViewById(R.id.webview);
        FileUtil.clearWebCache(webView);
        loadingView = view.findViewById(R.id.loadingView);
        progressBar = view.findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // level is still -1 here and no action listener is set yet, so this call does nothing
        // until the listener is registered.
        checkBtnState();

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 Google");
        // Field initializers have already run, so zoomPage is false at this point; these
        // wide-viewport settings take effect through setZoomPage.
        if (zoomPage) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setTextZoom(100);
        }
        //缓存处理
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String webCachePath = ConstantValue.DIR + "/webcache";
        webView.getSettings().setDatabasePath(webCachePath);
        webView.getSettings().setAppCachePath(webCachePath);
        webView.getSettings().setAppCacheEnabled(true);

        // Mixed-content mode only exists from API 21; before that the WebView's default applies.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is given in 0–100, matching the max set above. At 100 the bar hides and
                // the close-button state is refreshed before the listener gets the value.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    checkBtnState();
                }
                if (listener != null) {
                    listener.onProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                EZLog.d("onReceivedTitle:"+title);
                // Titles are stored for the level stack only in H5 mode; every non-empty title
                // still goes to the listener.
                if (isSupportH5){
                    curReceivedTitle=title;
                }
                receiveTitleForSafe(title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                EZLog.d("onShowFileChooser>>>>>>>>>>>>>>>>>>");
                if (filePickListener != null) {
                    filePickListener.onPick(filePathCallback);
                }
                // Returning true tells WebView the chooser is handled here; the pick listener then
                // owns filePathCallback and must deliver the chosen files to it.
                return true;
            }
        });

        webView.setWebViewClient(new MyWVJBWebViewClient(webView));

        webView.registerHandler("level", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler level  >>>>>" + obj);
            try {
                // The script may send the level as a number or a string. A value that cannot be
                // parsed throws into the catch below, leaving level and the title stack as they
                // were.
                level = obj instanceof Integer ? (int) obj : Integer.parseInt(obj.toString());
                checkBtnState();
                isSupportH5= level >= 1;
                EZLog.d("titlemap >>>lastLevel:"+lastLevel+",level:"+level+",curTitle:"+curReceivedTitle);
                // Example: lastLevel -1, level 1, title "A" gives {1:A}; level 2, title "B" gives
                // {1:A, 2:B}; back to level 1 removes 2 and shows "A" again. Nothing changes when
                // the level repeats or no title has been received.
                if (!TextUtils.isEmpty(curReceivedTitle) && !(lastLevel==level)){
                    if (lastLevel<level){
                        titleMap.put(level,curReceivedTitle);
                    }else if (lastLevel>level){
                        titleMap.remove(lastLevel);
                    }
                    if (titleMap.size()!=0&&!TextUtils.isEmpty(titleMap.get(level))){
                        receiveTitleForSafe(titleMap.get(level));
                    }
                    // lastLevel only advances when a title was available, so a level reported
                    // before any title is compared again on the next report.
                    lastLevel=level;
                }
                EZLog.d("titlemap:"+titleMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        webView.registerHandler("phoneNumber", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler phoneNumber  >>>>>" + obj);
            PhoneUtils.callPhone(mContext, obj.toString());
        });

        webView.registerHandler("OpenSettingsInAPP", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler jumpPermissionSetting  >>>>>" + obj);
            FragmentLoaderActivity.show(getContext(), "FRAGMENT_PERMISSION_SET");
        });

        webView.registerHandler("goto_wechat", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler goto_wechat  >>>>>" + obj);
            openIntent(Uri.parse("weixin://"));
        });

        webView.registerHandler("getUserId", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler getUserId  >>>>>" + obj);
            responseCallback.callback(UserManager.getInstance().getUserId());
        });

        webView.registerHandler("EZON_UserId", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler EZON_UserId  >>>>>" + obj);
            responseCallback.callback(UserManager.getInstance().getUserId());
        });


        // The token is sent only while the current page is on the app's own host; on any other
        // page the callback is never answered.
        webView.registerHandler("EZON_Token", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler EZON_Token  >>>>>" + obj);
            if (isAppServerPage()) {
                responseCallback.callback(UserManager.getInstance().getToken());
            }
        });

        webView.registerHandler("ShareData", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler ShareData  >>>>>" + obj);
            if (mOnShareDataListener != null && obj != null) {
                mOnShareDataListener.onShareData(obj.toString());
            }
        });

        webView.registerHandler("Transition", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler Transition  >>>>>" + obj.toString());
            RouteManager.getInstance().route(getContext(), obj.toString());
        });

        // The refresh is asynchronous: the page gets the new token when status is 0, and otherwise
        // the fixed failure marker.
        webView.registerHandler("EZON_ReloadToken", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler EZON_ReloadToken  >>>>>" + obj);
            if (!isAppServerPage()) {
                return;
            }
            ImageLoader2.reloadToken(AbsRunningApplication.getInstance(), (status, msg, data) -> {
                EZLog.d("WVJBHandler EZON_ReloadToken  >>>>> status :" + status);
                if (status == 0) {
                    responseCallback.callback(data);
                } else {
                    //"1"代表获取 Token失败的防错标识
                    responseCallback.callback("1");
                }
            });
        });

        // Lets the page ask the host to close it through the same exit callback that goBack uses.
        webView.registerHandler("webView_close", (obj, responseCallback) -> {
            EZLog.d("WVJBHandler webView_close  >>>>>" + obj);
            if (mOnTitleReviceListener != null) {
                mOnTitleReviceListener.exit();
            }
        });


        // Downloads are not handled in the WebView; the URL goes to an external app, and the
        // outcome of openIntent is not checked.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            openIntent(Uri.parse(url));
        });

    }

    /**
     * Returns false when no activity can take the URI, because startActivity's exception is
     * caught. NEW_TASK is required because mContext is the application context, not an activity.
     */
    private boolean openIntent(Uri url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }




    /**
     * Whether the page shown is one of the app's own server (the host of the server setting):
     * only those get the user's token.
     */
    private boolean isAppServerPage() {
        String url = webView.getUrl();
        return url != null && TextUtils.equals(Uri.parse(url).getHost(), HostProvider.getHost());
    }

    /**
     * The close button is offered only when the page is deeper than its first in-page level.
     */
    private void checkBtnState() {
        if (mOnTitleReviceListener != null) {
            mOnTitleReviceListener.canShowClose(level > 1);
        }
    }


    /**
     * Called after each page finishes, so the listener sees the native history state for the new
     * page.
     */
    private void checkGoBack() {
        if (null != mOnCanBackListener) {
            mOnCanBackListener.onCanBack(webView.canGoBack());
        }
    }


    /**
     * Empty or null titles are dropped so the host never shows a blank title.
     */
    private void receiveTitleForSafe(String title) {
        if (mOnTitleReviceListener != null && !TextUtils.isEmpty(title)) {
            mOnTitleReviceListener.onReviceTitle(title);
        }
    }

    /**
     * 处理Url跳出
     */
    private boolean handleUrl(Uri uri) {
        // Without a listener every URL falls through to the default loading rules in
        // shouldOverrideUrlLoading.
        if (mOnHandUrlListener != null) {
            return mOnHandUrlListener.onHandUrl(uri);
        }
        return false;
    }


    /**
     * 设置经过的 URL 列表拦截器
     */
    public void setOnInterceptListener(OnInterceptListener listener) {
        this.interceptListener = listener;
    }

    /**
     * 设置上传文件监听器
     */
    public void setOnFilePickListener(OnFilePickListener listener) {
        this.filePickListener = listener;
    }

    public void setProgressBarGone() {
        needShowProgressBar = false;
    }

    /**
     * 设置Web 页面滚动状态监听
     */
    public void setOnWebScrollListener(NestedWebView.OnScrollListener listener) {
        webView.setOnWebViewScrollListener(listener);
    }

    /**
     * 获取当前展示的页面 URL 标志
     */
    public String getCurrUrl() {
        return webView.getUrl();
    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        webView.loadUrl(url, extraHeaders);
    }

    public void loadUrl(String url) {
        EZLog.d("load url :" + url);
        webView.loadUrl(url);
    }

    /**
     * After destoryWebView the WebView must not be touched, so this answers false instead of
     * asking it.
     */
    public boolean canGoBack() {
        if (isDestory){
            return false;
        }else {
            return webView.canGoBack();
        }
    }

    public void goBack() {
        // In H5 mode, back first goes through the page's own levels via the bridge; native history
        // is used only at level 1 or below, and only while no level titles are stored, otherwise
        // the host is told to exit.
        if (isSupportH5) {
            if (level > 1){
                webView.callHandler("back");
            }else{
                if (titleMap.size()==0&&webView.canGoBack()){
                    // Scroll is reset before leaving the page so the nested scroll state does not
                    // carry over to the previous page.
                    webView.resetScroll();
                    webView.goBack();
                    checkBtnState();
                }else if (mOnTitleReviceListener != null) {
                    mOnTitleReviceListener.exit();
                }
            }
        } else {
            if (webView.canGoBack()) {
                webView.resetScroll();
                webView.goBack();
                checkBtnState();
            } else if (mOnTitleReviceListener != null) {
                mOnTitleReviceListener.exit();
            }
        }
    }

    /**
     * Listeners are cleared whether or not the WebView was already destroyed. The guard destroys
     * the WebView once, and canGoBack relies on the flag afterwards.
     */
    public void destoryWebView() {
        listener=null;
        mOnTitleReviceListener=null;
        if (webView!=null&&!isDestory){
            isDestory=true;
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        interceptListener=null;
        filePickListener=null;
        mOnCanBackListener=null;
        mOnShareDataListener=null;
        mOnHandUrlListener=null;
    }

    /**
     * Shows the retry view; retry reloads the current page, and the next onPageStarted clears
     * isError again.
     */
    private void loadingFail() {
        isError = true;
        loadingView.loadEnd(false);
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnRetryClickListener(v -> webView.reload());
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    private void loadingFinish() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onLoadEnded();
        }
    }

    private void loadingStart() {
        // The bar is shown again for each load unless setProgressBarGone was called;
        // onProgressChanged hides it at 100.
        if (needShowProgressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        isError = false;
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    /**
     * Forwarded so the WebView can pause and resume its work along with the host's lifecycle; both
     * are skipped when no WebView is present.
     */
    public void onResume() {
        if (null != webView) {
            webView.onResume();
        }

    }

    public void onPause() {
        if (null != webView) {
            webView.onPause();
        }
    }

    public void setOnLoadProgressListener(OnLoadProgressListener listener) {
        this.listener = listener;
    }


    public void setOnWebViewActionListener(OnWebViewActionListener listener) {
        this.mOnTitleReviceListener = listener;
    }

    public void addLongClickSave() {
        // Only image hits are handled; the return value decides whether the long press is
        // consumed, so other content keeps its default long-press behaviour.
        webView.setOnLongClickListener(v -> {
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            EZLog.d("addLongClickSave hitTestResult.getType()  :" + hitTestResult.getType());
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return saveImage(hitTestResult.getExtra());
            }
            return false;
        });
    }

    private boolean saveImage(String ext) {
        // http and https images are downloaded asynchronously and true is returned straight away;
        // the result is reported later by toast in downloadFile.
        if (!TextUtils.isEmpty(ext) && (ext.startsWith("http://") || ext.startsWith("https://"))) {
            downloadFile(ext);
            return true;
        }
        // Anything else is read as an inline data URI. A null or comma-less value throws inside
        // this try and ends in the failure toast; an undecodable image returns null and gives
        // false with no toast.
        try {
            Bitmap bitmap = webData2bitmap(ext);
            EZLog.d("addLongClickSave bitmap  :" + bitmap);
            if (null != bitmap) {
                // Named by the current time in milliseconds and scanned afterwards so it shows up
                // in the gallery.
                String picPath = ConstantValue.DIR_DCIM_CAMERA + File.separator + System.currentTimeMillis() + ".png";
                BitmapUtils.saveImage(bitmap, picPath);
                MediaScanUtils.Companion.scanFile(getContext(), picPath);
                LoadingDialogHelper.showToastText(LibApplication.getResString(R.string.pic_have_save_path,picPath));
                return true;
            }
        } catch (Exception e) {
            LoadingDialogHelper.showToastRes(R.string.pic_have_fail);
            e.printStackTrace();
        }
        return false;
    }

    private Bitmap webData2bitmap(String data) {
        // Takes the text after the first comma, the base64 payload of a data URI, and decodes it
        // to bytes and then to a bitmap.
        byte[] decode = Base64.decode(data.split(",")[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    private void downloadFile(String urlString) {
        // The path is fixed before the async download so the callback scans and reports the same
        // file.
        final String picPath = ConstantValue.DIR_DCIM_CAMERA + File.separator + System.currentTimeMillis() + ".png";
        ImageLoader2.downloadFile(getContext(), urlString, picPath,(status,msg,data)->{
            if (status==0){
                MediaScanUtils.Companion.scanFile(getContext(), picPath);
                LoadingDialogHelper.showToastText(LibApplication.getResString(R.string.pic_have_save_path,picPath));
            }else {
                LoadingDialogHelper.showToastRes(R.string.pic_have_fail);
            }
        });
    }

    public interface OnWebViewActionListener {
        void exit();

        void onReviceTitle(String title);

        void canShowClose(boolean isShow);
    }

    public interface OnLoadProgressListener {
        void onProgress(int progress);

        void onLoadStarted();

        void onLoadEnded();

        void onLoadFailed();
    }

    /**
     * 拦截器监听，可以实现对 URL 进行拦截，可实现对一些定制化 URL 的拦截处理
     */
    public interface OnInterceptListener {
        /**
         * Return true to stop the WebView from loading the URL; it is asked before the built-in
         * routing in shouldOverrideUrlLoading.
         */
        boolean onIntercept(String url);
    }

    /**
     * 文件上传监听，可定制化文件上传
     */
    public interface OnFilePickListener {
        void onPick(ValueCallback<Uri[]> filePath);
    }

    public interface OnCanBackListener {
        void onCanBack(boolean isCanBack);
    }

    public interface OnHandUrlListener {
        boolean onHandUrl(Uri uri);
    }

    public interface OnShareDataListener {
        void onShareData(String data);

        /**
         * Called from onPageStarted with each new page URL, ahead of the loading callbacks.
         */
        void onUrlChanged(String url);
    }

    public void setOnCanBackListener(OnCanBackListener listener) {
        this.mOnCanBackListener = listener;
    }

    public void setOnHandUrlListener(OnHandUrlListener listener) {
        this.mOnHandUrlListener = listener;
    }

    public void setOnShareDataListener(OnShareDataListener listener) {
        this.mOnShareDataListener = listener;
    }

    /**
     * 设置WebView 是否支持H5 页面，支持H5则点击返回键会传递给h5 中
     *
     * @param isSupportH5 ,默认false
     */
    public void setIsSupportH5(boolean isSupportH5) {
        // The "level" bridge handler overwrites this as soon as a page reports a level.
        this.isSupportH5 = isSupportH5;
    }

    private class MyWVJBWebViewClient extends WVJBWebViewClient {

        public MyWVJBWebViewClient(WVJBWebView webView) {
            super(webView);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            String newUrl = url;
            // Only the listed image host is rewritten from http to https; the new URL is what the
            // base client receives.
            if ((url.contains("mmbiz.qpic.cn") && url.startsWith("http://"))) {
                newUrl = url.replace("http://", "https://");
            }
            super.onLoadResource(view, newUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so that page does not load and
            // onReceivedError shows the retry view.
            handler.cancel();
        }

        @Override
        public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
            // The base client runs first, then the URL listener, then the loading state is reset
            // for the new page.
            super.onPageStarted(webView, url, favicon);
            if (mOnShareDataListener != null) {
                mOnShareDataListener.onUrlChanged(url);
            }
            loadingStart();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // On API 24+ the host's URL handler decides first; only if it declines does the bridge
            // client's default logic run.
            return handleUrl(url) || super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Bridge messages use the wvjbscheme prefix and go straight to the base client, so the
            // script bridge keeps working.
            if (!url.startsWith("wvjbscheme")) {
                EZLog.d("UnRefreshCtrlbarWebView" , "shouldOverrideUrlLoading url:" + url);

                if (interceptListener != null && interceptListener.onIntercept(url)) {
                    return true;
                }
                String pageUrl = webView.getUrl();
                // Pages under the two fixed store prefixes, and any target starting with "http"
                // (which includes https), load inside the WebView. Every other scheme is handed to
                // an external app first.
                if ((pageUrl != null && (pageUrl.startsWith("https://ezon.tmall.com/")
                        || pageUrl.startsWith("https://ezon.m.tmall.com/")))
                        || url.startsWith("http")) {
                    webView.resetScroll();
                } else {
                    String intentUrl = url;
                    // One store deep-link prefix is rewritten to another app's scheme before
                    // launching. If no app accepts it, the URL falls through to the base client.
                    if (url.startsWith("tmall://page.tm/appLink")) {
                        intentUrl = url.replace("tmall://page.tm/appLink", "tbopen://m.taobao.com/tbopen/index.html");
                    }
                    if (openIntent(Uri.parse(intentUrl))) {
                        return true;
                    }
                    webView.resetScroll();
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("CtrlbarWebView", "onReceivedError");
            // A failed main load marks the error so that the onPageFinished that follows keeps the
            // failure view visible.
            loadingFail();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Only a load with no error hides the bar and the loading view; button and
            // back-history state are refreshed in both cases.
            if (!isError) {
                loadingFinish();
            }
            checkBtnState();
            checkGoBack();
        }

    }

    /**
     * Settings are changed only when true is passed; calling with false records the flag but does
     * not undo settings applied earlier.
     */
    public void setZoomPage(boolean zoomPage) {
        this.zoomPage = zoomPage;
        if (zoomPage) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setTextZoom(100);
        }
    }
}

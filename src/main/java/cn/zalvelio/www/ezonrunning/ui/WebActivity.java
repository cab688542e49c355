/*
 * Shows a web page inside the app and links its events to native code. Static starters put the
 * address, an optional title and description, an H5 support flag, a redirect prefix and a new-task
 * flag into the intent. initView reads these, adds language, theme and app query parameters, and
 * loads the result. The web view reports titles, URL changes, file picks, share data and
 * intercepted URLs through the listener methods here. Share data drives the top-bar share button,
 * and a URL that starts with the redirect prefix closes the page, returning its code parameter.
 */
package cn.zalvelio.www.ezonrunning.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.zalvelio.www.ezonrunning.common.R;
import cn.zalvelio.www.ezonrunning.proxy.ImagePickProxy;
import cn.zalvelio.www.ezonrunning.view.UnRefreshCtrlbarWebView;
import cn.zalvelio.www.http.basecoder.HostProvider;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.common.CommonUtils;
import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.utils.EZLog;
import com.yxy.lib.base.utils.MetaDataUtils;
import com.yxy.lib.base.utils.SPUtils;

import java.io.File;

import org.json.JSONObject;

public class WebActivity extends BaseActivity implements UnRefreshCtrlbarWebView.OnWebViewActionListener, UnRefreshCtrlbarWebView.OnShareDataListener, UnRefreshCtrlbarWebView.OnFilePickListener, UnRefreshCtrlbarWebView.OnHandUrlListener {

    /**
     * This class never assigns it; while it is null, the share button does nothing.
     */
    public static ShareHandler shareHandler;
    private String shareTitle = "";
    private String shareSubtitle = "";
    /**
     * Prefix that onHandUrl compares intercepted URLs against. It stays empty unless
     * startForResult supplied one, and while empty no URL is intercepted.
     */
    private String redirectUri = "";
    /**
     * Address the page reported for sharing. Every URL change clears it, so a new page shares
     * fullUrl until it sends its own share data.
     */
    private String shareUrl;
    @BindView(R.id.ll_register)
    LinearLayout llRegister;
    @BindView(R.id.tv_reg_cancel)
    TextView tvRegCancel;
    @BindView(R.id.tv_reg_ok)
    TextView tvRegOk;

    public interface ShareHandler {
        void share(Context context, String url, String title, String subtitle);
    }

    @BindView(R.id.webview)
    UnRefreshCtrlbarWebView webview;

    /**
     * Web view callback waiting for picked files, set in onPick and cleared after its one
     * delivery.
     */
    private ValueCallback<Uri[]> filePickCallback;
    /**
     * These addresses are built once, when the class loads, from the host returned at that moment.
     */
    public static final String faqUrl = "https://" + HostProvider.getHost() + ":8443/views/faq";
    private static final String wechatStepUrl = "https://" + HostProvider.getHost() + ":8443/views/wechat_step.html";
    public static final String equipmentListUrl = "http://" + HostProvider.getHost() + ":8440/ezon_run/equipment_list.html";
    public static final String toolBoxUrl = "http://" + HostProvider.getHost() + ":8440/views/toolBox.html";
    public static final String mianzeUrl = "http://" + HostProvider.getHost() + ":8440/views/mianze.html";

    private String fullUrl;
    public static final String KEY_SUPPORT_H5 = "KEY_SUPPORT_H5";

    /**
     * Returns the code to the caller under WebActivity.RESULT_CODE with RESULT_OK. A null or empty
     * code sets no result and leaves the page open.
     */
    private void finishWithResult(String code) {
        if (code == null || code.isEmpty()) return;

        Intent intent = new Intent();
        intent.putExtra("WebActivity.RESULT_CODE", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void startWithTitle(Context context, String url, String title, String fromWhere) {
        startWeb(context, url, true, title, fromWhere, false);
    }

    public static void startUrl(Context context, String url, boolean isSupport) {
        startWeb(context, url, isSupport, "", "", false);
    }


    /**
     * An empty title or fromWhere leaves its extra out of the intent. newTask adds
     * FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is not an Activity.
     */
    public static void startWeb(Context context, String url, boolean isSupport, String title, String fromWhere, boolean newTask) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("KEY_URL", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("KEY_TITLE_NAME", title);
        }
        if (!TextUtils.isEmpty(fromWhere)) {
            intent.putExtra("KEY_DESCRIPTION", fromWhere);
        }
        intent.putExtra(KEY_SUPPORT_H5, isSupport);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets no KEY_SUPPORT_H5, so initView falls back to true. An empty redirectUri is left out,
     * which keeps interception off.
     */
    public static void startForResult(Activity activity, int requestCode, String url, String redirectUri) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("KEY_URL", url);
        if(!TextUtils.isEmpty(redirectUri)){
            intent.putExtra("KEY_REDIRECT_URI", redirectUri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startInNewTask(Context context, String url, String title, String fromWhere) {
        startWeb(context, url, true, title, fromWhere, true);
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_web;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Example: a url with no "?" becomes url?lang=<tag>&themeType=white&app=ezon under the
        // white theme. A url that already has "?" gets &lang= instead.
        fullUrl = new StringBuilder().append(getIntent().getStringExtra("KEY_URL"))
                .append(getIntent().getStringExtra("KEY_URL").contains("?") ? "&" : "?").append("lang=")
                .append(MetaDataUtils.getLanguageTag())
                .append(com.yxy.lib.base.skin.SkinManager.getInstance().isWhiteTheme() ? "&themeType=white" : "&themeType=black")
                .append(LibApplication.isRunnerKit() ? "&app=runnerKit" : "&app=ezon").toString();
        boolean isSupport = getIntent().getBooleanExtra(KEY_SUPPORT_H5, true);
        // None of the starters in this class set this extra, so register mode needs an intent
        // built elsewhere.
        if (getIntent().getBooleanExtra("KEY_IS_FROM_REGISTER", false)) {
            llRegister.setVisibility(View.VISIBLE);

            tvRegOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "新用户注册");
                    bundle.putString("input", "");
                    bundle.putBoolean("checkPhoneExist", true);
                    FragmentLoaderActivity.show(WebActivity.this, "FRAGMENT_BIND_INPUT_MOBILE", bundle);
                }
            });
            tvRegCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebActivity.this.finish();
                }
            });
        } else {
            llRegister.setVisibility(View.GONE);
        }
        webview.setIsSupportH5(isSupport);
        // Reading the extra only when present keeps redirectUri non-null.
        if (getIntent().hasExtra("KEY_REDIRECT_URI")) {
            redirectUri = getIntent().getStringExtra("KEY_REDIRECT_URI");
        }
        webview.setOnWebViewActionListener(this);
        // The check runs on the final URL, so a caller turns on long-press saving by putting
        // supLongClick=1 in the address.
        if (fullUrl.contains("supLongClick=1")) {
            webview.addLongClickSave();
        }
        webview.loadUrl(fullUrl);
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        super.setupPage(savedInstanceState);
        webview.setZoomPage(true);
        webview.setOnFilePickListener(this);
        webview.setOnShareDataListener(this);
        webview.setOnHandUrlListener(this);
    }

    @Override
    protected boolean addPageStart() {
        //隐私协议已显示过才统计页面
        return SPUtils.hasPrivacyStatementShown();
    }

    @Override
    public void onReviceTitle(String title) {
        getTitleTopBar().setTitle(title);
        getTitleTopBar().getTitleTextView().requestFocus();
    }

    @Override
    protected int topBarId() {
        return R.id.title_bar;
    }

    /**
     * The left button steps back in the web view's history instead of closing the activity.
     */
    @Override
    public void onLeftClick() {
        webview.goBack();
    }

    /**
     * The cancel button, exit and finishWithResult all end here, so the web view is always
     * destroyed before the activity finishes.
     */
    @Override
    public void finish() {
        webview.destoryWebView();
        super.finish();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onPick(ValueCallback<Uri[]> valueCallback) {
        filePickCallback = valueCallback;
        // Each picked path becomes a file Uri. An empty selection sends null, and the null check
        // stops a second delivery after the callback was cleared.
        ImagePickProxy.getInstance().pickImage(this, (imagePaths, isSelectOriginal) -> {
            Uri[] uriResult = null;
            if (imagePaths.size() > 0) {
                uriResult = new Uri[imagePaths.size()];
                for (int i = 0; i < imagePaths.size(); i++) {
                    uriResult[i] = Uri.fromFile(new File(imagePaths.get(i)));
                }
            }
            if (filePickCallback != null) {
                filePickCallback.onReceiveValue(uriResult);
                filePickCallback = null;
            }
        }, 1, false, "image");
    }


    @Override
    public void onUrlChanged(String url) {
        shareUrl = "";
    }

    /**
     * Example: if redirectUri is R and the page navigates to R?code=42, the code 42 is returned
     * and the page closes. The method returns true whenever the prefix matches, even when no code
     * is present and the page stays open.
     */
    @Override
    public boolean onHandUrl(Uri uri) {
        EZLog.d("onHandUrl .... uri :" + uri + ", uri.toString()  : " + uri.toString());
        String uriString = uri.toString();
        if (!TextUtils.isEmpty(uriString) && !TextUtils.isEmpty(redirectUri) &&
                uriString.startsWith(redirectUri)) {
            String code = uri.getQueryParameter("code");
            finishWithResult(code);
            return true;
        }
        return false;
    }

    @Override
    public void onShareData(String jsonData) {
        // RunnerKit builds ignore share data entirely, so the share icon never appears there.
        if (LibApplication.isRunnerKit()) {
            return;
        }
        try {
            // Malformed JSON is caught and printed before any share field changes, leaving the
            // previous values in place.
            JSONObject json = new JSONObject(jsonData);
            shareTitle = json.optString("title", "");
            shareSubtitle = json.optString("subtitle", "");
            String type = json.optString("type", "");  // 不用type
            shareUrl = json.optString("url", "");

            // The share icon shows only after the page has sent share data.
            getTitleTopBar().setRightImage(getColorResIdFromAttr(R.attr.ic_share_night));

            // Page tracking starts only for titles containing this resource text; onPause and
            // onResume use the same test, so starts and ends pair up while shareTitle is
            // unchanged.
            if (!TextUtils.isEmpty(shareTitle) && shareTitle.contains(LibApplication.getResString(R.string.com_gen_text428))) {
                CommonUtils.onPageStart(this, getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRightClick() {
        CommonUtils.onShareClick();
        shareCurrentPage();
    }

    @Override
    public void canShowClose(boolean canShow) {
        getTitleTopBar().getLeftSecondTextView().setVisibility(canShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Prefers the page-supplied share address and falls back to the loaded fullUrl.
     */
    private void shareCurrentPage() {
        if (shareHandler != null) {
            shareHandler.share(this, !TextUtils.isEmpty(shareUrl) ? shareUrl : fullUrl, shareTitle, shareSubtitle);
        }
    }

    /**
     * Same as startUrl with H5 support enabled.
     */
    public static void show(Context context, String url){
        WebActivity.startWeb(context, url, true, "", "", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(shareTitle) && shareTitle.contains(LibApplication.getResString(R.string.com_gen_text428))) {
            CommonUtils.onPageEnd(this, WebActivity.class.getSimpleName());
        }
        webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(shareTitle) && shareTitle.contains(LibApplication.getResString(R.string.com_gen_text428))) {
            CommonUtils.onPageStart(this, WebActivity.class.getSimpleName());
        }
        webview.onResume();
    }
}

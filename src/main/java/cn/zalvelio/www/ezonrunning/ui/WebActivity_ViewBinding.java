package cn.zalvelio.www.ezonrunning.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zalvelio.www.ezonrunning.R;
import cn.zalvelio.www.ezonrunning.view.UnRefreshCtrlbarWebView;

/**
 * Binds WebActivity's views, and releases them in unbind.
 */
public class WebActivity_ViewBinding implements Unbinder {

    private WebActivity target;

    @UiThread
    public WebActivity_ViewBinding(WebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebActivity_ViewBinding(WebActivity target, View source) {
        this.target = target;
        target.llRegister = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'llRegister'", LinearLayout.class);
        target.tvRegCancel = Utils.findRequiredViewAsType(source, R.id.tv_reg_cancel, "field 'tvRegCancel'", TextView.class);
        target.tvRegOk = Utils.findRequiredViewAsType(source, R.id.tv_reg_ok, "field 'tvRegOk'", TextView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", UnRefreshCtrlbarWebView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRegister = null;
        target.tvRegCancel = null;
        target.tvRegOk = null;
        target.webview = null;
    }
}

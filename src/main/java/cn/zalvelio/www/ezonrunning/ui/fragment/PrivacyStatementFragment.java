/*
 * Shows the privacy statement as a dialog: a web view loads a given URL, with accept and decline
 * buttons and links to the service terms and the privacy policy. showForUrl stores the URL in the
 * arguments and adds the fragment, and onActivityCreated later loads that stored URL into the web
 * view. Accepting notifies the listener if one is set, dismisses the dialog and records through
 * SPUtils that the statement was shown. Declining hides the content and opens a MessageDialog;
 * either button of that dialog fades the content back in. Resume and pause are passed on to the
 * web view, and onDestroyView destroys the web view before it unbinds the views.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.zalvelio.www.ezonrunning.dialog.EnterCancelListener;
import cn.zalvelio.www.ezonrunning.dialog.MessageDialog;
import cn.zalvelio.www.ezonrunning.ui.WebActivity;
import cn.zalvelio.www.ezonrunning.view.UnRefreshCtrlbarWebView;

import com.elbevik.android4g2.R;
import com.yxy.lib.base.skin.SkinManager;
import com.yxy.lib.base.utils.MetaDataUtils;
import com.yxy.lib.base.utils.SPUtils;

public class PrivacyStatementFragment extends DialogFragment implements UnRefreshCtrlbarWebView.OnWebViewActionListener {

    @BindView(R.id.webView)
    UnRefreshCtrlbarWebView webView;

    Unbinder binding;

    @BindView(cn.zalvelio.www.ezonrunning.R.id.tv_ok)
    TextView okTv;

    @BindView(R.id.tv_cancel)
    TextView cancelTv;


    @BindView(cn.zalvelio.www.ezonrunning.R.id.divider_view_hor)
    View divider_view_hor;

    @BindView(cn.zalvelio.www.ezonrunning.R.id.divider_view)
    View divider_view;

    @BindView(cn.zalvelio.www.ezonrunning.R.id.ll_parent)
    LinearLayout ll_parent;

    @BindView(cn.zalvelio.www.ezonrunning.R.id.tv_service_policy)
    View tv_service_policy;

    @BindView(cn.zalvelio.www.ezonrunning.R.id.tv_privacy_policy)
    View tv_privacy_policy;

    private EnterCancelListener dialogListener;

    /**
     * Does nothing until the views are bound. An empty text hides the accept button, but the
     * dividers are recalculated only on the non-empty branch.
     */
    public void setOkText(String okText) {
        if (okTv != null) {
            if (TextUtils.isEmpty(okText)) {
                okTv.setVisibility(View.GONE);
            } else {
                okTv.setText(okText);
                okTv.setVisibility(View.VISIBLE);

                // divider_view_hor shows while at least one button is visible and divider_view
                // only while both are. For example, with accept visible and cancel gone, the first
                // is VISIBLE and the second GONE.
                divider_view_hor.setVisibility(okTv.getVisibility() == View.VISIBLE
                        || cancelTv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                divider_view.setVisibility(okTv.getVisibility() == View.VISIBLE
                        && cancelTv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Mirrors setOkText for the cancel button, with the same divider rule and the same early
     * return before binding.
     */
    public void setCancelText(String cancelText) {
        if (cancelTv != null) {
            if (TextUtils.isEmpty(cancelText)) {
                cancelTv.setVisibility(View.GONE);
            } else {
                cancelTv.setText(cancelText);
                cancelTv.setVisibility(View.VISIBLE);

                divider_view_hor.setVisibility(okTv.getVisibility() == View.VISIBLE
                        || cancelTv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                divider_view.setVisibility(okTv.getVisibility() == View.VISIBLE
                        && cancelTv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The arguments must be set before the transaction, because onActivityCreated and the
     * privacy-policy link read "url" from them. The URL also serves as the fragment tag, and
     * commit carries out the add later rather than immediately.
     */
    public void showForUrl(FragmentActivity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, url);
        transaction.commit();
    }

    /**
     * Created on the first decline and reused afterwards, so its message and listener are set up
     * only once.
     */
    private MessageDialog dialog;

    private void showPrivacyDialog() {
        if (dialog == null) {
            dialog = new MessageDialog(getContext());
            dialog.setMessage(getResources().getString(cn.zalvelio.www.ezonrunning.R.string.tip_privacy_msg, getResources().getString(cn.zalvelio.www.ezonrunning.R.string.app_name_ezon)));
            dialog.setHideCancel(false);
            dialog.setDismissible(false);
            dialog.setCancelText(getResources().getString(cn.zalvelio.www.ezonrunning.R.string.tip_msg_know));
            dialog.setListener(new EnterCancelListener() {
                @Override
                public void onCancel() {
                    // Fades the content back from the alpha 0 set on decline to 1 over 1000 ms.
                    // Both buttons stay disabled during the fade, so they cannot be tapped while
                    // the content is still partly invisible.
                    ll_parent.animate()
                            .alpha(1)
                            .setDuration(1000)
                            .withStartAction(new Runnable() {
                                @Override
                                public void run() {
                                    okTv.setEnabled(false);
                                    cancelTv.setEnabled(false);
                                }
                            })
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    okTv.setEnabled(true);
                                    cancelTv.setEnabled(true);
                                }
                            }).start();
                }

                @Override
                public void onEnter() {
                    // Same fade as in onCancel, so both buttons of the message dialog lead back to
                    // the statement.
                    ll_parent.animate()
                            .alpha(1)
                            .setDuration(1000)
                            .withStartAction(new Runnable() {
                                @Override
                                public void run() {
                                    okTv.setEnabled(false);
                                    cancelTv.setEnabled(false);
                                }
                            })
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    okTv.setEnabled(true);
                                    cancelTv.setEnabled(true);
                                }
                            }).start();
                }
            });
        }
        dialog.show();
    }

    @OnClick({cn.zalvelio.www.ezonrunning.R.id.tv_ok, R.id.tv_cancel, cn.zalvelio.www.ezonrunning.R.id.tv_service_policy, cn.zalvelio.www.ezonrunning.R.id.tv_privacy_policy})
    public void onClick(View view) {
        int id = view.getId();
        String url;
        // Accepting notifies the listener first, then dismisses, then saves the shown flag.
        if (id == cn.zalvelio.www.ezonrunning.R.id.tv_ok) {
            if (dialogListener != null) {
                dialogListener.onEnter();
            }
            dismiss();
            SPUtils.setPrivacyStatementShown();
        } else if (id == R.id.tv_cancel) {
            // Alpha 0 hides the statement while the message dialog is open; the dialog's listener
            // animates it back to 1.
            ll_parent.setAlpha(0);
            showPrivacyDialog();
        } else if (id == cn.zalvelio.www.ezonrunning.R.id.tv_service_policy) {
            // The language tag selects a bundled asset page: "ja" gives user_ja.html, "zh" gives
            // user_cn.html, and any other tag, such as "de", falls back to user_en.html.
            if (MetaDataUtils.getLanguageTag().equals("ja")) {
                url = "file:///android_asset/user_ja.html";
            } else if (MetaDataUtils.getLanguageTag().equals("zh")) {
                url = "file:///android_asset/user_cn.html";
            } else {
                url = "file:///android_asset/user_en.html";
            }
            WebActivity.show(getContext(), url);
        } else if (id == cn.zalvelio.www.ezonrunning.R.id.tv_privacy_policy) {
            // Reopens the same URL that was passed to showForUrl, but in a full WebActivity; an
            // empty string is used if no URL was stored.
            url = getArguments().getString("url", "");
            WebActivity.show(getContext(), url);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(cn.zalvelio.www.ezonrunning.R.layout.dialog_privacy, container);
        // The Unbinder is kept so onDestroyView can clear the bound fields.
        binding = ButterKnife.bind(this, view);
        webView.setIsSupportH5(true);
        webView.setOnWebViewActionListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setStyle runs in onAttach because it has to come before the dialog is created. The
        // overlay theme depends on whether the skin is in day mode.
        setStyle(STYLE_NO_TITLE, SkinManager.getInstance().isDayMode() ? cn.zalvelio.www.ezonrunning.R.style.fragment_overlay_day : cn.zalvelio.www.ezonrunning.R.style.fragment_overlay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This relies on showForUrl having set the arguments; otherwise getArguments returns null
        // here.
        String url = getArguments().getString("url", "");
        webView.setProgressBarGone();
        webView.loadUrl(url);
    }

    @Override
    public void onReviceTitle(String pageTitle) {

    }

    @Override
    public void canShowClose(boolean isCanShow) {

    }

    @Override
    public void exit() {
        // Dismisses even if the activity's state has already been saved, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The web view is torn down before the bound fields are cleared, while the reference
            // is still available.
            webView.destoryWebView();
        }
        if (binding != null) {
            binding.unbind();
        }
    }
}

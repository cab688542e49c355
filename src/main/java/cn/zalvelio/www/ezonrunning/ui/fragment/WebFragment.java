/*
 * Shows a web page in a full-screen dialog. A single static instance is reused. showWebPage either
 * creates the instance and adds it with the URL as its tag, or passes the new URL to the existing
 * instance. updateUrl loads straight into the WebView once the view exists. Before that, it stores
 * the URL in the arguments, which onCreateView then reads. onDestroyView releases the WebView and
 * the view bindings and clears the static instance, so the next showWebPage call creates a new
 * fragment.
 */
package cn.zalvelio.www.ezonrunning.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.zalvelio.www.ezonrunning.view.UnRefreshCtrlbarWebView;

import com.elbevik.android4g2.R;

/**
 * h5界面
 * */
public class WebFragment extends DialogFragment implements UnRefreshCtrlbarWebView.OnWebViewActionListener{
    @BindView(R.id.webView)
    UnRefreshCtrlbarWebView webView;
    /**
     * Holds at most one live dialog. It is set by showWebPage and cleared in onDestroyView.
     */
    private static WebFragment instance;
    Unbinder unbinder;
    /**
     * 显示Web页
     * */
    public static void showWebPage(FragmentActivity activity, String url){
        // A fresh instance takes the URL through its arguments, because its view does not exist
        // yet.
        if(instance==null){
            instance=new WebFragment();
            instance.updateUrl(url);
            FragmentTransaction fragmentTransaction =activity.getSupportFragmentManager().beginTransaction();
            //以url作为Fragment的tag
            fragmentTransaction.add(instance, url);
            fragmentTransaction.commit();
        }else{
            instance.updateUrl(url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The style is set in onAttach, so it applies before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, cn.zalvelio.www.ezonrunning.R.style.fragment_overlay);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the arguments have no url key, an empty string is loaded.
        String url=getArguments().getString("url","");
        View view = inflater.inflate(cn.zalvelio.www.ezonrunning.R.layout.dialog_web,container);
        unbinder=ButterKnife.bind(this,view);
        webView.setIsSupportH5(true);
        webView.loadUrl(url);
        webView.setOnWebViewActionListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed with the fragment, and the null check skips this when
        // no view is bound.
        if(webView!=null){
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView!=null){
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(webView!=null){
            webView.destoryWebView();
        }
        if(unbinder!=null){
            unbinder.unbind();
        }
        // Clearing the static reference lets the next showWebPage create and add a new fragment.
        instance=null;
    }

    @Override
    public void onReviceTitle(String title) {

    }

    /**
     * 刷新本页内容
     * */
    public void updateUrl(String url){
        Bundle args=new Bundle();
        args.putString("url",url);
        // Once the view exists, the new URL is loaded in place, and the unused Bundle is dropped.
        if(webView!=null){
            webView.loadUrl(url);
        }else{
            setArguments(args);
        }
    }

    @Override
    public void exit() {
        //销毁自己
        dismissAllowingStateLoss();
    }

    @Override
    public void canShowClose(boolean canShow) {
    }
}

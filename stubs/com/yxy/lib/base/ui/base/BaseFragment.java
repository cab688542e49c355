// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yxy.lib.base.ui.base.mvvm.LibViewModel;
import com.yxy.lib.base.utils.ResourceUtil;
import com.yxy.lib.base.widget.LoadingDialogHelper;
import com.yxy.lib.base.widget.TitleTopBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the app's fragments. It inflates fragmentResId() (or the class's
 * {@link InitLayoutRes}) and binds its views; once the view exists it calls createViewInit, then
 * buildTitleTopBar with the fragment's title bar (the annotation's titleBarId in its own layout,
 * else the hosting page's bar, else null), then initView. lazyLoadData runs once, the first time
 * the fragment is shown to the user.
 */
public abstract class BaseFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Unbinder unbinder;
    private boolean viewDestroyed = true;
    private boolean lazyLoaded;
    /** The fragment's inflated layout, null before it is made. */
    protected View root;

    protected int fragmentResId() {
        InitLayoutRes res = getClass().getAnnotation(InitLayoutRes.class);
        return res == null ? 0 : res.layoutId();
    }

    /** Runs right after the view is made, before the title bar and initView. */
    protected void createViewInit(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    /** Styles the title bar for this fragment; bar is null when there is none. */
    protected void buildTitleTopBar(TitleTopBar bar) {
    }

    /** Loads the fragment's data the first time it is shown. */
    protected void lazyLoadData() {
    }

    /** A key from the hosting page; true when the fragment used it. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = fragmentResId();
        if (layout == 0) return super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(layout, container, false);
        root = view;
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        createViewInit(savedInstanceState);
        buildTitleTopBar(findTitleTopBar(view));
        initView(savedInstanceState);
    }

    private TitleTopBar findTitleTopBar(View view) {
        InitLayoutRes res = getClass().getAnnotation(InitLayoutRes.class);
        if (res != null && res.titleBarId() != 0) {
            View bar = view.findViewById(res.titleBarId());
            if (bar instanceof TitleTopBar) return (TitleTopBar) bar;
        }
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? ((BaseActivity) activity).getTitleTopBar() : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) lazyLoad();
    }

    private void lazyLoad() {
        if (lazyLoaded || viewDestroyed) return;
        lazyLoaded = true;
        lazyLoadData();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        viewDestroyed = true;
        lazyLoaded = false;
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** Whether the fragment's view or page is gone, so results arriving now are to be dropped. */
    public boolean isDestroy() {
        Activity activity = getActivity();
        return viewDestroyed || activity == null || activity.isFinishing() || isRemoving();
    }

    /** Runs on the main thread while the fragment's view exists. */
    public void postRunable(Runnable runnable) {
        handler.post(runnable);
    }

    public void postRunable(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    public void setResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) activity.setResult(resultCode, data);
    }

    public void show(Class<? extends Activity> page) {
        startActivity(new Intent(getActivity(), page));
    }

    public void showToast(String msg) {
        if (getContext() != null && msg != null && !msg.isEmpty()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int stringRes) {
        if (getContext() != null) showToast(getString(stringRes));
    }

    public void showLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) ((BaseActivity) activity).showLoading();
        else if (activity != null) LoadingDialogHelper.showLoading(activity, null, true);
    }

    public void showLoading(String msg) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) ((BaseActivity) activity).showLoading(msg);
        else if (activity != null) LoadingDialogHelper.showLoading(activity, msg, true);
    }

    public void hideLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) ((BaseActivity) activity).hideLoading();
        else LoadingDialogHelper.dismiss();
    }

    public void observeToast(LibViewModel viewModel) {
        viewModel.getToastLiveData().observe(this, this::showToast);
    }

    public void observeToastAndLoading(LibViewModel viewModel) {
        observeToast(viewModel);
        viewModel.getLoaddingLiveData().observe(this, status -> {
            if (status == null) return;
            if (status.isLoading()) showLoading(status.getMsg());
            else hideLoading();
        });
    }

    public int getColorFromAttr(int attr) {
        return ResourceUtil.getColorFromAttr(requireContext(), attr);
    }

    public int getColorResIdFromAttr(int attr) {
        return ResourceUtil.getColorResIdFromAttr(requireContext(), attr);
    }

    public boolean isKitkatVersionUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}

// Stands in for the app maker's base library (com.yxy.lib), which is neither in the tree nor served.
package com.yxy.lib.base.ui.base.mvvm;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * The view-model base that pages observe with BaseActivity/BaseFragment.observeToast and
 * observeToastAndLoading: messages to show, and whether it is loading.
 */
public class LibViewModel extends AndroidViewModel {
    private final MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private final MutableLiveData<LoadingStatus> loaddingLiveData = new MutableLiveData<>();

    public LibViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    public MutableLiveData<LoadingStatus> getLoaddingLiveData() {
        return loaddingLiveData;
    }

    public void showToast(String msg) {
        set(toastLiveData, msg);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String msg) {
        set(loaddingLiveData, new LoadingStatus(true, msg));
    }

    protected void hideLoading() {
        set(loaddingLiveData, new LoadingStatus(false, null));
    }

    private static <T> void set(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.setValue(value);
        else liveData.postValue(value);
    }
}

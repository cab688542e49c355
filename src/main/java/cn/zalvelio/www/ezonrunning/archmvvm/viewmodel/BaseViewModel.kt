package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import com.yxy.lib.base.ui.base.mvvm.LibViewModel

/**
 * The base of the newer app's view models: toasts and the loading state of LibViewModel, and
 * addSource, which follows one request's LiveData until it ends and hands each of its results to
 * a handler together with the LiveData the page observes.
 */
open class BaseViewModel(application: Application) : LibViewModel(application) {

    private val sources = MediatorLiveData<Any?>()
    private val keepAlive = Observer<Any?> { }

    init {
        sources.observeForever(keepAlive)
    }

    fun <T, R> addSource(
        target: MutableLiveData<T>,
        source: LiveData<RequestResult<R>>,
        handler: (MutableLiveData<T>, RequestResult<R>) -> Unit
    ) {
        sources.addSource(source) { result ->
            if (result == null) return@addSource
            handler(target, result)
            if (result.status != RequestResult.LOADING) {
                sources.removeSource(source)
            }
        }
    }

    fun showProgress() {
        showLoading()
    }

    fun dismissProgress() {
        hideLoading()
    }

    override fun onCleared() {
        sources.removeObserver(keepAlive)
        super.onCleared()
    }
}

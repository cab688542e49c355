package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.sub

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.BaseViewModel

/**
 * Shared by the discover page and its tabs: whether the tab bar is expanded. A tab collapses it
 * while its list scrolls down and expands it again at the top.
 */
class FindSubViewModel(application: Application) : BaseViewModel(application) {
    private val open = MutableLiveData<Boolean>()

    fun openLiveData(): LiveData<Boolean> = open

    fun setOpen(expanded: Boolean) {
        if (open.value != expanded) open.value = expanded
    }
}

package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The menstrual-cycle card of the home page. It holds the current cycle when one is known; the
 * server of this build keeps no cycles, so refresh leaves it empty and the card stays away.
 */
class MensesViewModel(application: Application) : BaseViewModel(application) {
    private val scope = MutableLiveData<Any?>()

    fun scopeLiveData(): LiveData<Any?> = scope

    fun refresh() {
        scope.value = scope.value
    }
}

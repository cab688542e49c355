package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalvelio.protocbuf.entity.Trainingplan

/** The training plan the user prepared and has not started yet. */
class UserDefinedPlanViewModel(application: Application) : BaseViewModel(application) {
    private val plan = MutableLiveData<Trainingplan.PreTPResponse>()

    fun planLiveData(): LiveData<Trainingplan.PreTPResponse> = plan
}

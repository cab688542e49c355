/*
 * Handles the result of the last-medals request. A failure shows a toast, and a success posts the
 * response to the view model's medalLiveData.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.agreerun

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.Medal
import com.yxy.lib.base.app.LibApplication

internal class RefreshLast4MedalsCallback(private val viewModel: AgreeRunUserViewModel) : (MutableLiveData<Medal.GetLastMedalListResponse>, RequestResult<Medal.GetLastMedalListResponse>) -> Unit {

    override fun invoke(liveData: MutableLiveData<Medal.GetLastMedalListResponse>, result: RequestResult<Medal.GetLastMedalListResponse>) {
        // There is no loading branch, so no progress indicator is shown for this request.
        when(result.status){
            // failure
            RequestResult.FAIL -> {
                // Falls back to the generic req_error string when the failed result carries no
                // message.
                val message = result.message ?: LibApplication.getString(R.string.req_error)
                viewModel.showToast(message)
            }

            // success
            RequestResult.SUCCESS -> {
                // Unlike the user-info callback, data is posted here even when it is null.
                viewModel.medalLiveData.postValue(result.data)
            }
        }
    }

}

/*
 * Turns each status of a user-update request into UI feedback on a SupportInfoViewModel. Loading
 * shows the indicator. Failure or success hides it and toasts the server message, or a stored
 * string when the message is null. The LiveData argument fits the callback shape and is never
 * read.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.warmup

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.User
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.utils.EZLog

internal class UpdateUserResultHandler(private val viewModel: SupportInfoViewModel) :
    Function2<MutableLiveData<User.GetUserInfoResponse>, RequestResult<User.UpdateUserInfoResponse>, Unit> {
    override fun invoke(userInfoLiveData: MutableLiveData<User.GetUserInfoResponse>, result: RequestResult<User.UpdateUserInfoResponse>) {
        var msg: String?
        EZLog.d("** xyz showToast SupportInfoViewModel res:$result")

        when (result.status) {
            RequestResult.FAIL -> {
                viewModel.finishLoading()
                msg = result.message
                if (msg == null) {
                    msg = LibApplication.getString(R.string.com_update_fail)
                }
                viewModel.showToast(msg)
            }
            RequestResult.SUCCESS -> {
                // Only success sets updatingState. It is set before the indicator is hidden, and
                // failure leaves it unchanged.
                viewModel.updatingState.value = true
                viewModel.finishLoading()
                msg = result.message
                if (msg == null) {
                    msg = LibApplication.getString(R.string.text_updated)
                }
                viewModel.showToast(msg)
            }
            RequestResult.LOADING -> viewModel.showLoading()
        }
    }
}

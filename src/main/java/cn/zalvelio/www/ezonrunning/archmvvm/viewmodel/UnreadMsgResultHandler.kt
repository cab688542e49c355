/*
 * Handles the result of an exist-unread query for a NotifyCenterViewModel. Success posts the
 * response, which may be null, to the view model's unreadLiveData. Failure shows the server
 * message, or the generic request-error string, as a toast.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.EzonMsg
import com.yxy.lib.base.app.LibApplication

internal class UnreadMsgResultHandler(private val viewModel: NotifyCenterViewModel) : (MutableLiveData<EzonMsg.MsgExistUnreadResponse>, RequestResult<EzonMsg.MsgExistUnreadResponse>) -> Unit {
    override fun invoke(liveData: MutableLiveData<EzonMsg.MsgExistUnreadResponse>, result: RequestResult<EzonMsg.MsgExistUnreadResponse>) {
        // Statuses other than SUCCESS and FAIL are ignored.
        when (result.status) {
            RequestResult.SUCCESS -> {
                viewModel.unreadLiveData.postValue(result.data)
            }
            RequestResult.FAIL -> {
                viewModel.showToast(result.message ?: LibApplication.getResString(R.string.req_error))
            }
        }
    }
}

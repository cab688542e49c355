/*
 * Handles the result of a mark-as-read request for a NotifyCenterViewModel. On success it reloads
 * the message list from the newest entry and posts an unread-refresh event on the main view
 * model's bus channel. On failure it shows the error as a toast.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.EzonMsg
import com.zalvelio.protocbuf.entity.EzonZld
import com.yxy.lib.base.app.LibApplication
import com.yxy.lib.base.eventbus.BusEvent
import com.yxy.lib.base.eventbus.LiveDataEventBus

internal class MsgMarkReadHandler(private val viewModel: NotifyCenterViewModel) : (MutableLiveData<List<EzonMsg.MsgItem>>, RequestResult<EzonZld.ReadMessageResp>) -> Unit {
    override fun invoke(liveData: MutableLiveData<List<EzonMsg.MsgItem>>, result: RequestResult<EzonZld.ReadMessageResp>) {
        // Only SUCCESS and FAIL are handled; any other status falls through with no effect.
        when (result.status) {
            RequestResult.SUCCESS -> {
                viewModel.refreshFromNewest()
                LiveDataEventBus.getInstance().getChannel("MainViewModelEventChannel").post(BusEvent("EVENT_BUS_KEY_UNREAD_MSG_REFRESH"))
            }
            RequestResult.FAIL -> {
                // A null message falls back to the generic request-error string.
                viewModel.showToast(result.message ?: LibApplication.getResString(R.string.req_error))
            }
        }
    }
}

package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.EzonMsg
import com.yxy.lib.base.app.LibApplication

internal class UnreadMsgResultHandler(private val viewModel: NotifyCenterViewModel) : (MutableLiveData<EzonMsg.MsgExistUnreadResponse>, RequestResult<EzonMsg.MsgExistUnreadResponse>) -> Unit {
    override fun invoke(liveData: MutableLiveData<EzonMsg.MsgExistUnreadResponse>, it: RequestResult<EzonMsg.MsgExistUnreadResponse>) {
        when (it.status) {
            RequestResult.SUCCESS -> {
                viewModel.unreadLiveData.postValue(it.data)
            }
            RequestResult.FAIL -> {
                viewModel.showToast(it.message ?: LibApplication.getResString(R.string.req_error))
            }
        }
    }
}

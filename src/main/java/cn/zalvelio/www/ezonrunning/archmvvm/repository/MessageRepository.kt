package cn.zalvelio.www.ezonrunning.archmvvm.repository

import android.content.Context
import androidx.lifecycle.LiveData
import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import com.zalvelio.protocbuf.entity.EzonMsg

/** The message centre's server calls. */
class MessageRepository : MainRepository() {

    /** The messages older than the request's timestamp (the newest ones for 0). */
    fun getNewestMsgList(context: Context, req: EzonMsg.MsgNewestRequest): LiveData<RequestResult<EzonMsg.MsgNewestResponse>> =
        request(context, "newapi/msg/newest", req, EzonMsg.MsgNewestResponse.getDefaultInstance())
}

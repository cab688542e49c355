/*
 * Handles the request for the chat room ids of a shared chat and turns it into one room id for the
 * screen. Progress shows while loading and closes on success or failure. A failure toasts a
 * message, while a success posts the first returned id to chatRoomIdLiveData.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel.agreerun

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.ChatRoom
import com.yxy.lib.base.app.LibApplication

internal class StartChatCallback(private val viewModel: AgreeRunUserViewModel) : (MutableLiveData<Long>, RequestResult<ChatRoom.GetOursChatRoomIdListResponse>) -> Unit {

    override fun invoke(liveData: MutableLiveData<Long>, result: RequestResult<ChatRoom.GetOursChatRoomIdListResponse>) {
        when (result.status) {
            // processing
            RequestResult.LOADING -> {
                viewModel.showProgress()
            }

            // failure
            RequestResult.FAIL -> {
                viewModel.hideProgress()
                val message = result.message ?: LibApplication.getString(R.string.req_error)
                viewModel.showToast(message)
            }

            // success
            RequestResult.SUCCESS -> {
                viewModel.hideProgress()
                // Null data on success ends here silently, after the progress has already been
                // hidden, with no toast and no post.
                val response = result.data ?: return
                // Only the first id is used. For example, a list of [42, 57] posts 42, and an
                // empty list shows the text_no_chat_id toast instead.
                if (response.chatRoomIdListList.isNotEmpty()) {
                    viewModel.chatRoomIdLiveData.postValue(response.chatRoomIdListList[0])
                } else {
                    val message = LibApplication.getString(R.string.text_no_chat_id)
                    viewModel.showToast(message)
                }
            }
        }
    }

}

/*
 * Loads notification messages page by page and exposes them through LiveData. refreshFromNewest
 * resets the timestamp cursor and starts a request. Each successful page is appended to msgList,
 * the cursor moves to the last item's timestamp, and the whole list is posted. The loading flag
 * allows only one request at a time, and the handler classes in this package call back into
 * refreshFromNewest, showToast and unreadLiveData.
 */
package cn.zalvelio.www.ezonrunning.archmvvm.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import cn.zalvelio.www.ezonrunning.archmvvm.repository.MessageRepository
import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.ezonrunning.common.R

import com.zalvelio.protocbuf.entity.EzonMsg
import com.yxy.lib.base.app.LibApplication

/**
 * 通知中心
 */
class NotifyCenterViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Paging cursor: 0 means start from the newest message; otherwise it holds the timestamp of
     * the last message already loaded.
     */
    private var lastTimestamp: Long = 0
    private var loading = false
    private var hasMore = false
    private var repository = MessageRepository()


    private val msgList = mutableListOf<EzonMsg.MsgItem>()
    private val msgListLiveData = MutableLiveData<List<EzonMsg.MsgItem>>()

    private var msgClass = -1

    /**
     * 更新消息列表；lastTimestamp 为 0 时从最新开始并清空已有列表
     */

    private fun performRefreshMsgPostList() {
        // Calls are dropped while a request is in flight. A refreshFromNewest in that window only
        // resets the cursor, so the pending response then sees 0 and clears the list before adding
        // its page.
        if (loading) {
            return
        }
        loading = true
        val req = EzonMsg.MsgNewestRequest.newBuilder()
                .setMsgTimestamp(lastTimestamp)
                .setMsgClassValue(msgClass)
                .build()
        val data = repository.getNewestMsgList(getApplication(), req)
        if (lastTimestamp == 0L) {
            showLoading()
        }
        addSource(
                msgListLiveData,
                data
        ) { _, it ->
            when (it.status) {
                RequestResult.SUCCESS -> {
                    loading = false
                    hideLoading()
                    it.data?.let { res ->
                        if (lastTimestamp == 0L) {
                            msgList.clear()
                        }
                        // hasMore is true whenever this page held any items, so only an empty page
                        // ends paging.
                        hasMore = res.msgNewListCount > 0
                        msgList.addAll(res.msgNewListList)
                        if (res.msgNewListList.isNotEmpty()) {
                            // Example: if the page's last item has timestamp 1700, the next
                            // request asks from 1700.
                            lastTimestamp = res.msgNewListList.last().msgTimestamp
                        }
                        msgListLiveData.postValue(msgList)
                    }
                }
                RequestResult.FAIL -> {
                    // Clearing the flag on failure too lets a later call retry.
                    loading = false
                    hideLoading()
                    showToast(it.message ?: LibApplication.getResString(R.string.req_error))
                }
            }
        }
    }



    internal val unreadLiveData = MutableLiveData<EzonMsg.MsgExistUnreadResponse>()
    fun refreshFromNewest() {
        lastTimestamp = 0
        performRefreshMsgPostList()
    }
}

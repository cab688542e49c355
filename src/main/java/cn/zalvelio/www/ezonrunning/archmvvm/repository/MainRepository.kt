package cn.zalvelio.www.ezonrunning.archmvvm.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.zalvelio.www.ezonrunning.archmvvm.utils.RequestResult
import cn.zalvelio.www.http.basecoder.ProtoBufCoder
import com.google.protobuf.MessageLite

/**
 * The server calls of the view models: each one is a LiveData that says "loading" at once and then
 * holds the answer or the failure.
 */
open class MainRepository {

    fun <T : MessageLite> request(context: Context, path: String, request: MessageLite, defaultInstance: T): LiveData<RequestResult<T>> {
        val result = MutableLiveData<RequestResult<T>>(RequestResult.loading())
        ProtoBufCoder.post(context, path, request, defaultInstance) { code, msg, response ->
            result.postValue(if (code == 0) RequestResult.success(response) else RequestResult.fail(msg))
        }
        return result
    }
}

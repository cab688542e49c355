/*
 * Sends a form-encoded POST described by a RequestParams and turns the JSON reply into the
 * requested type with Gson. The init block sets request type, method and interface name at
 * construction. fillParams copies the stored fields into the request map, and parseResponse passes
 * either the parsed payload or a failure to the base class callbacks.
 */
package cn.zalvelio.www.ezonrunning.migrate.download

import android.content.Context
import cn.zalvelio.www.http.basecoder.BaseProtocolCoder
import cn.zalvelio.www.http.basecoder.ProtocolMethod
import cn.zalvelio.www.http.basecoder.ProtocolRequestType
import com.google.gson.Gson
import org.json.JSONObject
import java.util.TreeMap

class FormProtocolCoder<T> private constructor(context: Context, private val params: RequestParams): BaseProtocolCoder<T>(context) {

    companion object Factory {
        fun <T> create(context: Context, builder: RequestParams): FormProtocolCoder<T> = FormProtocolCoder(context, builder)
    }

    init {
        setRequestType(ProtocolRequestType.Form)
        setMethod(ProtocolMethod.Post)
        setInterfaceName(params.interfaceName)
    }

    override fun fillParams(map: TreeMap<String, String?>) {
        map.putAll(params.params)
    }

    override fun getBaseUrl(): String {
        return "http://203.0.113.10:8084/huaAppServer/"
    }

    override fun decodeBytes(data: ByteArray): T? {
        return null
    }

    // The payload is under "pageResult" for paged requests, otherwise under "object"
    override fun parseResponse(content: String) {
        val json = JSONObject(content)
        // A reply without a success field counts as a failure.
        if (json.optBoolean("success", false)) {
            if (json.has("pageResult")) {
                callbackSuccess(Gson().fromJson<T>(json.optString("pageResult", ""), params.type))
            } else {
                callbackSuccess(Gson().fromJson<T>(json.optString("object", ""), params.type))
            }

        } else {
            val message = json.optString("resultMessage", "Please try again!")
            // Every server-side failure is reported with code -999, whatever message it carries.
            callbackFail(-999, message)
        }

    }
}

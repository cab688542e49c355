/*
 * Collects a Gson reply type, an interface path and string form fields through setters that return
 * the same instance for chaining. type and interfaceName are lateinit, so reading either before it
 * is set throws.
 */
package cn.zalvelio.www.ezonrunning.migrate.download

import java.lang.reflect.Type

class RequestParams {
    lateinit var type: Type
        private set
    lateinit var interfaceName: String
        private set
    val params = mutableMapOf<String, String>()
    fun addParam(key: String, value: String) : RequestParams {
        params[key] = value
        return this
    }

    fun withInterfaceName(string: String): RequestParams {
        interfaceName = string
        return this
    }

    fun withType(type: Type): RequestParams {
        this.type = type
        return this
    }
}

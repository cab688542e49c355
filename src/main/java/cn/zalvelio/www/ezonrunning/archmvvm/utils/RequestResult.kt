package cn.zalvelio.www.ezonrunning.archmvvm.utils

/**
 * The state of one request as a view model sees it: status 1 while it runs, 0 with its data when
 * it succeeded, -1 with a message when it failed.
 */
data class RequestResult<T>(val status: Int, val data: T? = null, val message: String? = null) {
    companion object {
        const val LOADING = 1
        const val SUCCESS = 0
        const val FAIL = -1

        @JvmStatic
        fun <T> loading(): RequestResult<T> = RequestResult(LOADING)

        @JvmStatic
        fun <T> success(data: T?): RequestResult<T> = RequestResult(SUCCESS, data)

        @JvmStatic
        fun <T> fail(message: String?): RequestResult<T> = RequestResult(FAIL, null, message)
    }
}

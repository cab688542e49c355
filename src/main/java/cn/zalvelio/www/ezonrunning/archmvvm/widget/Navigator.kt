package cn.zalvelio.www.ezonrunning.archmvvm.widget

import android.content.Context

/** Opens the page behind a home card: by a page code, with an optional argument. */
interface Navigator {
    fun navigate(context: Context, page: Int, arg: Any? = null)

    fun getJumper(): Jumper?

    interface Jumper {
        fun jump(context: Context, page: Int)
    }
}

package cn.zalvelio.www.ezonrunning.app

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Colours and resources from the current theme's attributes, and the coroutine helpers under the
 * names the views call them by.
 */
object ThemeColorUtils {

    /**
     * The colour an attribute of view's theme names.
     */
    @JvmStatic
    fun getThemeColor(view: View, attr: Int): Int = colorOf(view.context, attr)

    @JvmStatic
    fun getAttrColor(view: View, attr: Int): Int = colorOf(view.context, attr)

    /**
     * The resource an attribute of view's theme points to, 0 when it points to none.
     */
    @JvmStatic
    fun getResIdFromAttr(view: View, attr: Int): Int = resIdOf(view.context, attr)

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchCoroutine(block)

    fun launchTask(task: suspend CoroutineScope.() -> Unit): Job = cn.zalvelio.www.ezonrunning.app.launchTask(task)

    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = cn.zalvelio.www.ezonrunning.app.launchCoroutine(block)

    suspend fun <T> runOnMain(block: suspend CoroutineScope.() -> T): T = withMainContext(block)

    suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = cn.zalvelio.www.ezonrunning.app.withMainContext(block)

    internal fun resIdOf(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }

    internal fun colorOf(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return 0
        }
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}

@JvmName("themeColor")
fun View.getThemeColor(attr: Int): Int = ThemeColorUtils.colorOf(context, attr)

fun getThemeColor(view: View, attr: Int): Int = ThemeColorUtils.colorOf(view.context, attr)

fun View.getThemeColorResId(attr: Int): Int = ThemeColorUtils.resIdOf(context, attr)

/**
 * The direct child with this tag, null when there is none.
 */
fun ViewGroup.getViewWithTag(tag: Any): View? {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child.tag == tag) return child
    }
    return null
}

fun ViewGroup.hasViewWithTag(tag: Any): Boolean = getViewWithTag(tag) != null

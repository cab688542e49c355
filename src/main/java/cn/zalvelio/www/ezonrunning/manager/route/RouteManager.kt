package cn.zalvelio.www.ezonrunning.manager.route

import android.content.Context
import cn.zalvelio.www.ezonrunning.ui.WebActivity
import com.yxy.lib.base.eventbus.BusEvent
import com.yxy.lib.base.eventbus.LiveDataEventBus

/**
 * Opens what an address names: a web address in the app's browser, an app route
 * ("home/<tab>/<page>", e.g. "home/0/2" for the third page of the first tab) on the main screen.
 */
class RouteManager private constructor() {

    fun open(context: Context, url: String, title: String, description: String) {
        openWithFlag(context, url, title, description, false)
    }

    fun openWithFlag(context: Context, url: String, title: String, description: String, newTask: Boolean) {
        if (isWeb(url)) {
            WebActivity.startWeb(context, url, true, title, description, newTask)
        } else {
            route(context, url)
        }
    }

    fun openWebPage(context: Context, url: String, title: String, description: String) {
        if (isWeb(url)) WebActivity.startWithTitle(context, url, title, description) else route(context, url)
    }

    fun openWebUrl(context: Context, url: String) {
        if (isWeb(url)) WebActivity.show(context, url) else route(context, url)
    }

    /**
     * Shows the page of an app route on the main screen; a web address opens in the browser.
     */
    fun route(context: Context, route: String) {
        if (isWeb(route)) {
            WebActivity.show(context, route)
            return
        }
        val parts = route.trim('/').split('/')
        if (parts.firstOrNull() != HOME) return
        val path = parts.drop(1).mapNotNull { it.toIntOrNull() }
        if (path.isEmpty()) return
        val hierarchy = PageHierarchy(KEY_HOME_HIERARCHY, path)
        PageHierarchyManager.get().put(hierarchy)
        LiveDataEventBus.get().with(PageHierarchy.CHANNEL, BusEvent::class.java).post(BusEvent(KEY_HOME_HIERARCHY, hierarchy))
    }

    private fun isWeb(url: String) = url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")

    companion object {
        const val KEY_HOME_HIERARCHY = "EVENT_BUS_KEY_HOME_HIERARCHY"
        private const val HOME = "home"

        @JvmStatic
        val instance = RouteManager()
    }
}

package cn.zalvelio.www.ezonrunning.manager.route

import com.yxy.lib.base.eventbus.BusEvent
import com.yxy.lib.base.eventbus.LiveDataEventBus

/**
 * A page to show, as the index at each level of the page tree below key: level 1 is the main
 * screen's tab, level 2 the page inside it. This object stands at one level.
 */
class PageHierarchy(val key: String, private val path: List<Int>, val level: Int = 1) {

    /** The index at this level, -1 when the path does not reach it. */
    val position: Int
        get() = path.getOrElse(level - 1) { -1 }

    fun getIndex(): Int = position

    /**
     * Hands the rest of the path to the next level: kept for its pages that start later, and sent
     * to those already showing.
     */
    fun apply() {
        if (level >= path.size) return
        val child = PageHierarchy(key, path, level + 1)
        PageHierarchyManager.get().put(child)
        LiveDataEventBus.get().with(CHANNEL, BusEvent::class.java).post(BusEvent(key, child))
    }

    override fun toString(): String = "PageHierarchy($key, $path, level $level)"

    companion object {
        /** The channel the main screen and its pages hear page switches on. */
        const val CHANNEL = "MainActivityPageSwitchEventChannel"
    }
}

package cn.zalvelio.www.ezonrunning.manager.route

/**
 * The page each page tree is to show, kept until the page at its level starts and takes it.
 */
class PageHierarchyManager private constructor() {

    private val hierarchies = HashMap<String, PageHierarchy>()

    @Synchronized
    fun put(hierarchy: PageHierarchy) {
        hierarchies[hierarchy.key] = hierarchy
    }

    /** The kept page of key at level, or null. */
    @Synchronized
    fun findHierarchy(key: String, level: Int): PageHierarchy? = hierarchies[key]?.takeIf { it.level == level }

    /** As findHierarchy; with remove it is taken away, so it is applied once. */
    @Synchronized
    fun getHierarchy(key: String, level: Int, remove: Boolean): PageHierarchy? {
        val hierarchy = findHierarchy(key, level)
        if (hierarchy != null && remove) hierarchies.remove(key)
        return hierarchy
    }

    companion object {
        private val instance = PageHierarchyManager()

        @JvmStatic
        fun get(): PageHierarchyManager = instance

        @JvmStatic
        fun getInstance(): PageHierarchyManager = instance
    }
}

package unnamed

/** Stand-in for the analytics service: events are not recorded. */
class EventTracker private constructor() {
    fun track(page: String, event: String) {}

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Stand-in for the page statistics service: pages are not recorded. */
class PageStatistics private constructor() {
    fun onPageStart(context: Any?, page: String) {}

    fun onPageEnd(context: Any?, page: String) {}

    companion object {
        private val instance = PageStatistics()

        @JvmStatic
        fun getInstance() = instance
    }
}

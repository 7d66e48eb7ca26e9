/*
 * Holds process-wide settings and shared state in static fields.
 */
package com.garrilix.common.app

import android.content.Context

class AppConstants {
    companion object {
        /**
         * Must be assigned before the first read; DataBinderMapperImpl.getLayoutId reads it, and
         * an unset lateinit throws.
         */
        lateinit var context: Context

        /** The backend's address; the start and the tests point it at the backend replacement. */
        var baseUrl = "http://localhost:8080/"

        /** Width of the design drafts, in design pixels. */
        const val DESIGN_WIDTH = 375

        const val TRACK_EVENT = "track_event"
        const val TASK_LIST_PAGE = "task_list_page"

        var captchaShowing = false
        var isDebug = false
        var adType = 0
    }
}

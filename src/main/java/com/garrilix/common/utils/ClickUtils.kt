/*
 * Debounces clicks with one shared timestamp, so any allowed click blocks every other click in the
 * app for 500 ms.
 */
package com.garrilix.common.utils

import android.os.SystemClock

object ClickUtils {
    private const val INTERVAL = 500L
    /**
     * Starting at -INTERVAL lets the first click through even when elapsedRealtime is near 0: now
     * 100 gives 100 - (-500) = 600.
     */
    private var lastClick = -INTERVAL

    /** false for a click within [INTERVAL] ms of the last allowed one. */
    @JvmStatic
    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < INTERVAL) return false
        lastClick = now
        return true
    }

    /** true when the click may go on, as [isClickAllowed]. */
    @JvmStatic
    fun isFastClick(): Boolean = isClickAllowed()
}

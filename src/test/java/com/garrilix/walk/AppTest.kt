/*
 * Runs each test with a new BackendServer and AppConstants.baseUrl pointed at it, resets the
 * ClickUtils throttle, and stops the server afterwards. It gives subclasses idle() and waitUntil()
 * for running the Robolectric main looper.
 */
package com.garrilix.walk

import android.os.Looper
import backend.BackendServer
import com.garrilix.common.app.AppConstants
import com.garrilix.common.utils.ClickUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Base of the app's tests: a fresh backend replacement for each test, the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer()
        AppConstants.baseUrl = backend.baseUrl
        // The click throttle lives as long as the process, while each test's clock starts anew.
        ClickUtils::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1_000_000)
    }

    @After
    fun stopBackend() = backend.stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; backend replies come from other threads. */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        // The deadline is in nanoseconds: the default 5000 ms times 1_000_000 is 5_000_000_000 ns.
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            idle()
            if (done()) return
            // The condition is checked before the deadline, so a condition that holds on the last
            // round still passes; otherwise check throws IllegalStateException.
            check(System.nanoTime() < end) { "timed out waiting" }
            // The real sleep gives background threads time to post their replies to the main
            // looper.
            Thread.sleep(10)
        }
    }
}

/*
 * Small view helpers: a click throttle, dp-to-pixel conversion, the status bar's height and
 * transparency, and a spacer or top padding that makes room for the bar. The height from
 * StatusBarUtils is what the TranslucentLayoutHelper calls are given.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import com.garrilix.common.app.AppConstants

/** Runs [onClick] unless the last run was less than [intervalMs] ago. */
fun View.setSingleClickListener(intervalMs: Long, onClick: (View) -> Unit) {
    // Starting at minus the interval lets the first click pass. With 500 ms, elapsedRealtime 100
    // minus -500 is 600, which is at least 500.
    var last = -intervalMs
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Clicks inside the interval are dropped, not delayed, and they do not restart it. With
        // 500 ms, taps at 1000, 1300 and 1500 run at 1000 and 1500.
        if (now - last >= intervalMs) {
            last = now
            onClick(it)
        }
    }
}

object SizeHelper {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25
     * + 0.5, which truncates to 26.
     */
    fun dp(value: Int): Int = (value * AppConstants.context.resources.displayMetrics.density + 0.5f).toInt()
}

object StatusBarUtils {
    fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the system dimen by name; an id of 0 means it was not found, and 0 is returned.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Lets the content run under a transparent status bar. */
    fun setTransparent(activity: Activity) {
        activity.window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // The layout flags are ORed into the current ones, so flags already set, such as light
            // mode, stay set.
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /** Dark status bar icons, for light pages. */
    fun setLightMode(activity: Activity) {
        activity.window.decorView.apply {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /** A transparent status bar over the page. */
    fun fitStatusBar(activity: Activity) = setTransparent(activity)
}

object TranslucentLayoutHelper {
    /** Makes [view], a spacer under the status bar, as tall as the bar. */
    fun setTranslucent(view: View, statusBarHeight: Int) {
        // Throws if the view has no layout params yet, so it must already be attached or have
        // params set.
        view.layoutParams = view.layoutParams.apply { height = statusBarHeight }
    }

    /** Moves [view]'s content below the status bar. */
    fun setTopInset(view: View, statusBarHeight: Int) {
        view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}

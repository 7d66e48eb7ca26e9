/*
 * Reads the battery charge once from the sticky battery broadcast; passing a null receiver
 * registers nothing.
 */
package com.garrilix.common.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object BatteryUtils {
    /** Battery level in percent from the last battery broadcast, 0 when there is none. */
    fun getBatteryLevel(context: Context?): Int {
        val intent = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return 0
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // Level is scaled to percent: level 45 of scale 50 gives 45*100/50 = 90. A non-positive
        // scale gives 0 instead of dividing by zero.
        return if (scale > 0) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale else 0
    }
}

/*
 * Sets up the process at start: stores the application context, loads the app config, then keeps a
 * receiver registered for the app's lifetime that publishes whether the device is charging.
 */
package com.garrilix.walk

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.garrilix.common.app.AppConstants
import com.garrilix.common.app.eventViewModel
import unnamed.AppConfigManager

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so code that reads AppConstants.context finds it.
        AppConstants.context = this
        AppConfigManager.load()
        // The battery broadcast is sticky, so the receiver gets the current state at once and
        // every change after it.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Status is -1 when the extra is missing, which counts as not charging; a FULL
                // status counts as charging.
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                eventViewModel.onBatteryObservable().value =
                    status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            }
        }, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }
}

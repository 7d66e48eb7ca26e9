/*
 * Holds app-wide events in one ViewModel, created on first use of eventViewModel; lazy's default
 * locking gives every thread the same instance.
 */
package com.garrilix.common.app

import androidx.lifecycle.ViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

/** App-wide events. */
val eventViewModel: EventViewModel by lazy { EventViewModel() }

class EventViewModel : ViewModel() {
    private val battery = EventLiveData<Boolean>()

    /** true while the battery charges, set on every battery update. */
    fun onBatteryObservable(): EventLiveData<Boolean> = battery

    val chargeClickEvent = EventLiveData<Boolean>()
}

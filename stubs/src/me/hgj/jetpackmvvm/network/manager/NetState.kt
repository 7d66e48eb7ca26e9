package me.hgj.jetpackmvvm.network.manager

import android.app.ActivityThread
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

/** Stand-in for JetpackMvvm's network state (not served). */
class NetState(val isSuccess: Boolean = true)

/**
 * Stand-in for JetpackMvvm's network state holder (not served): from its first use on, each
 * connectivity broadcast of the system posts whether the device is connected.
 */
class NetworkStateManager private constructor() {
    val mNetworkStateCallback = EventLiveData<NetState>()

    init {
        ActivityThread.currentApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val network = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
                mNetworkStateCallback.value = NetState(network?.isConnected == true)
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    companion object {
        val instance: NetworkStateManager by lazy { NetworkStateManager() }
    }
}

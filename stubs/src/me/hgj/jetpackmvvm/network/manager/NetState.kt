package me.hgj.jetpackmvvm.network.manager

import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

/** Stand-in for JetpackMvvm's network state (not served). */
class NetState(val isSuccess: Boolean = true)

/** Stand-in for JetpackMvvm's network state holder (not served). */
class NetworkStateManager private constructor() {
    val mNetworkStateCallback = EventLiveData<NetState>()

    companion object {
        val instance: NetworkStateManager by lazy { NetworkStateManager() }
    }
}

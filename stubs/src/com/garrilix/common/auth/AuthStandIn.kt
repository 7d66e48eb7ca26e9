package com.garrilix.common.auth

import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * Stand-in for the WeChat and Alipay authorisation SDKs: the user is taken to agree at once and a
 * fresh authorisation code comes back on the main thread.
 */
object AuthStandIn {
    fun authorize(service: String, onCode: (String) -> Unit) {
        Handler(Looper.getMainLooper()).post { onCode("$service-" + UUID.randomUUID()) }
    }
}

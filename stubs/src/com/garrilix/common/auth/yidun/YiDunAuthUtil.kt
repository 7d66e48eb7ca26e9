package com.garrilix.common.auth.yidun

import android.app.Activity
import unnamed.SimHelper
import java.util.UUID

/**
 * Stand-in for the Yidun one-key phone login (not served). With a SIM ready, [startAuth] grants a
 * login (result, token) to the callback set with [setCallback], now or when it is set, once; without
 * one it calls the return callback, so the screen falls back to another check.
 */
class YiDunAuthUtil private constructor() {
    private var callback: ((String, String) -> Unit)? = null
    private var grant: Pair<String, String>? = null

    fun startAuth(activity: Activity?, onReturn: () -> Unit) {
        if (activity == null || SimHelper.getSimStatus(activity) != 1) return onReturn()
        grant = "yd-${UUID.randomUUID()}" to "ac-${UUID.randomUUID()}"
        deliver()
    }

    fun setCallback(callback: (String, String) -> Unit) {
        this.callback = callback
        deliver()
    }

    private fun deliver() {
        val login = grant ?: return
        val to = callback ?: return
        grant = null
        callback = null
        to(login.first, login.second)
    }

    companion object {
        private val instance = YiDunAuthUtil()

        fun getInstance() = instance
    }
}

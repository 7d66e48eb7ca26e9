/*
 * Small app-wide lookups: whether a numbered switch is in the loaded config's list, where a
 * missing list means off, and the current date as text in DateUtil's FORMAT_1.
 */
package com.garrilix.common.utils

import unnamed.AppConfigManager
import unnamed.DateUtil

object CommonUtils {
    /** Whether the app config turns on the numbered switch. */
    @JvmStatic
    fun isSwitchOn(id: Int): Boolean = AppConfigManager.appConfig.switches?.contains(id) == true

    @JvmStatic
    fun getCurrentDate(): String = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.FORMAT_1)
}

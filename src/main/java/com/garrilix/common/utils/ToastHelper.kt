package com.garrilix.common.utils

import android.widget.Toast
import com.garrilix.common.app.AppConstants

/**
 * Every toast goes through showToast, which uses the app-wide context and drops null or empty
 * messages.
 */
object ToastHelper {
    @JvmStatic
    @JvmOverloads
    fun showToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (!msg.isNullOrEmpty()) Toast.makeText(AppConstants.context, msg, duration).show()
    }

    /**
     * showWarning, showInfo and the ToastUtils methods are aliases with the short duration; they
     * add no styling.
     */
    fun showWarning(msg: String) = showToast(msg)

    fun showInfo(msg: String) = showToast(msg)
}

object ToastUtils {
    fun showShort(msg: String) = ToastHelper.showToast(msg)

    @JvmStatic
    fun showMessage(msg: String?) = ToastHelper.showToast(msg)

    @JvmStatic
    fun showToast(msg: String?) = ToastHelper.showToast(msg)
}

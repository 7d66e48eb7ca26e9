/*
 * Forwards toasts to the utils ToastHelper, imported as Toasts because both share a name. In
 * showToast, only longTime true with shortTime false gives a long toast, so both true gives a
 * short one.
 */
package com.garrilix.common.helper

import android.widget.Toast
import com.garrilix.common.utils.ToastHelper as Toasts

object ToastHelper {
    fun show(msg: String) = Toasts.showToast(msg)

    /** [longTime] keeps the toast up longer; [shortTime] is the usual duration. */
    @JvmStatic
    fun showToast(msg: String?, shortTime: Boolean, longTime: Boolean) =
        Toasts.showToast(msg, if (longTime && !shortTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)

    @JvmStatic
    fun showMessage(msg: String?) = Toasts.showToast(msg)
}

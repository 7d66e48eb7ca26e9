package com.garrilix.common.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** An alert dialog that shows the caller's view. */
open class BaseAlertDialog(context: Context?, cancelable: Boolean) : AlertDialog(context!!, cancelable, null)

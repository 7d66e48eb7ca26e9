/*
 * A LinearLayout that keeps only the bottom system-window inset, zeroing left, top and right, so
 * it pads itself for the bottom edge alone. Both the legacy fitSystemWindows path and
 * onApplyWindowInsets apply this.
 */
package com.garrilix.mvvm.widget

import android.graphics.Rect
import android.os.Build
import android.view.WindowInsets
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

class CustomLinearLayout protected constructor() : LinearLayout(null) {
    protected override fun fitSystemWindows(insets: Rect): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            insets.left = 0
            insets.top = 0
            insets.right = 0
        }
        return super.fitSystemWindows(insets)
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The copy keeps the original bottom inset, e.g. a 48px navigation bar stays 48 while
            // the top becomes 0.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.systemWindowInsetBottom))
        }
        return insets
    }
}

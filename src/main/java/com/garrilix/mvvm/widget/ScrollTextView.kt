/*
 * A text view that reports itself focused whatever its real focus.
 */
package com.garrilix.mvvm.widget

import androidx.appcompat.widget.AppCompatTextView

class ScrollTextView protected constructor() : AppCompatTextView(null) {
    override fun isFocused(): Boolean {
        return true
    }
}

/*
 * Names where bindings start; WithdrawBaseViewModel passes BindPosition.WX as a string and matches
 * it against BindWXEvent.
 */
package com.garrilix.common.event

/** Where an account binding was started from. */
object BindPosition {
    const val WX = 1
}

class BindZfbEvent {
    /** Where an Alipay binding was started from. */
    enum class BindZfbScene { RED_ENVELOPE_WITHDRAW }
}

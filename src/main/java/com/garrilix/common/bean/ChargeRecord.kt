/*
 * Holds a charging session's fields as nullable strings, all unset by default.
 */
package com.garrilix.common.bean

/** One charging session; also posted on EventBus to close the running one. */
class ChargeRecord {
    var time: String? = null
    var status: String? = null
    var chargeTime: String? = null
    var electricity: String? = null
}

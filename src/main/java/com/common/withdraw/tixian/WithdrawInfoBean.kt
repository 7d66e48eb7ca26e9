/*
 * Carries a withdrawal request into the check and apply calls, plus the pre-check reply whose
 * big-amount fields are copied onto it.
 */
package com.common.withdraw.tixian

/** A withdrawal: its amount, pay type (1 WeChat, 2 Alipay) and the backend's big-amount verdict. */
class WithdrawInfoBean(var amount: Double = 0.0, var payType: Int = 2) {
    var isBig: Boolean? = null
    var bigVerifyContent: String? = null
}

/** The backend's pre-check of a withdrawal. */
class WithdrawCheckBean {
    var needAd = false
    var bound = false
    var needPhone = false
    var isBig = false
    var bigVerifyContent: String? = null
}

/*
 * Holds the replies and events of the red-envelope page: listing and opening envelopes, the gold
 * they pay, the withdraw rules, the step reply and the success data. WithdrawResult is what
 * NewTwoWithdrawSuccessDialog renders, with payType choosing the account name and message adding a
 * second line.
 */
package com.garrilix.common.bean.walk

/** A red envelope of the page; [state] 0 not opened, 1 opened (its money can be withdrawn), 2 withdrawn. */
class HongBaoBean(val hongbao_id: String = "", val money: String? = null, val state: Int = 0)

/** What opening an envelope gives after its video: 0 the gold at once, 1 an award behind one more ad. */
class EnvelopeAwardResultBean(val hongbao_type: Int = 0)

/** The gold an opened envelope paid. */
class GlobBean(val list: Item? = null) {
    class Item(val gold: Int = 0, val did: String = "")
}

/** What withdrawing an envelope's money takes. */
class EnvelopeWithdrawInfoBean {
    var money: String? = null
    /**
     * bind_wx and bind_zfb stay null when the reply leaves them out, which is not the same as
     * false.
     */
    var bind_wx: Boolean? = null
    var bind_zfb: Boolean? = null
    var tixian_gui_ze: Tixian_gui_ze? = null

    /** The withdraw rules: [pay_type] 1 WeChat, 2 Alipay; the checks still to pass. */
    class Tixian_gui_ze {
        var type: String? = null
        var pay_type: Int? = null
        var is_verify_phone: Boolean? = null
        var is_verify_captcha: Boolean? = null
        var captcha_id: String? = null
    }
}

/** The reply to a withdraw step. */
class EnvelopeWithdrawResultBean(val money: String? = null, val message: String? = null)

/** What the withdraw success dialog shows; Gson copies [money] and [message] from the step's reply. */
class WithdrawResult {
    var money: String? = null
    var message: String? = null
    var btnType: Int = 0
    /**
     * null, like any value other than 1, shows Alipay in the success dialog.
     */
    var payType: Int? = null
}

/** The SMS check for [position] passed. */
class UserVerityEvent(val position: String?)

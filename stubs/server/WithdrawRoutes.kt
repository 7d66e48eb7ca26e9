package backend

/**
 * Withdrawals in the backend replacement: the pre-check (an ad after the free withdrawals, the
 * account's bound state, the phone state once, a verify text for big amounts) and the withdrawal
 * from the balance, with the rules of data/withdraw.json.
 */
fun BackendServer.withdrawRoutes() {
    val rules = data("withdraw").asJsonObject
    var balance = rules["balance"].asDouble
    var count = 0
    var phoneChecked = false
    fun amount(req: Request) = req.require("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: throw ApiError("提现金额有误")
    fun bound(req: Request) = if (req.int("payType") == 2) alipayBound else wechatBound

    route("withdraw/check") { req ->
        val amount = amount(req)
        val big = amount >= rules["bigAmount"].asDouble
        mapOf(
            "needAd" to (count >= rules["freeTimes"].asInt && req.str("ad") != "true"),
            "bound" to bound(req),
            "needPhone" to !phoneChecked,
            "isBig" to big,
            "bigVerifyContent" to if (big) rules["bigVerifyContent"].asString.format(amount) else null
        )
    }
    route("withdraw/apply") { req ->
        val amount = amount(req)
        if (!bound(req)) throw ApiError("请先绑定提现账户")
        if (!phoneChecked && req.str("phone") != "true") throw ApiError("请允许读取手机状态后再提现")
        if (amount > balance) throw ApiError("余额不足")
        balance -= amount
        count++
        phoneChecked = true
        mapOf("balance" to balance)
    }
}

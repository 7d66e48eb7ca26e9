package backend

import com.google.gson.JsonObject
import java.math.BigDecimal

/**
 * The red-envelope page (data/envelopes.json): envelopes opened by watching videos, their gold, and
 * withdrawing their money in two steps behind the account, phone (one-key or SMS) and captcha checks.
 */
fun BackendServer.envelopeRoutes() {
    val file = data("envelopes").asJsonObject
    val rules = file.getAsJsonObject("rules")
    val envelopes = file.getAsJsonArray("envelopes").map { it.asJsonObject }
    val captchaId = rules["captcha_id"].asString
    val states = HashMap<String, Int>() // 1 opened, 2 withdrawn; closed when absent
    val videos = HashMap<String, Int>()
    val usedTokens = HashSet<String>()
    val smsCodes = HashMap<String, String>()
    var phoneVerified = false
    var captchaPassed = false
    var captchaErrors = 0
    var stepOneOf: String? = null
    var grants = 0

    fun JsonObject.id() = this["id"].asString
    fun JsonObject.flag(name: String) = this[name]?.asBoolean == true
    fun JsonObject.state() = states[id()] ?: 0
    fun envelope(req: Request): JsonObject {
        val id = req.require("hongbao_id")
        return envelopes.find { it.id() == id } ?: throw ApiError("红包不存在")
    }
    fun closed(req: Request) = envelope(req).also { if (it.state() != 0) throw ApiError("红包已领取") }
    fun opened(req: Request) = envelope(req).also { if (it.state() != 1) throw ApiError("该红包暂不可提现") }

    route("envelope/list") {
        val balance = envelopes.filter { it.state() == 1 }.fold(BigDecimal.ZERO) { sum, e -> sum + BigDecimal(e["money"].asString) }
        mapOf("balance" to balance.setScale(2).toPlainString(),
            "list" to envelopes.map { mapOf("hongbao_id" to it.id(), "money" to it["money"].asString, "state" to it.state()) })
    }
    // A watched video; an envelope with an award takes one more ad after its first video.
    route("envelope/award") { req ->
        val e = closed(req)
        val watched = (videos[e.id()] ?: 0) + 1
        videos[e.id()] = watched
        mapOf("hongbao_type" to if (e["award"].asInt == 1 && watched == 1) 1 else 0)
    }
    route("envelope/adType") { req ->
        val e = closed(req)
        if (videos[e.id()] == null) throw ApiError("请先观看视频")
        mapOf("ad_type" to e["ad_type"].asInt)
    }
    route("envelope/gold") { req ->
        val e = closed(req)
        if (videos[e.id()] == null) throw ApiError("请先观看视频")
        states[e.id()] = 1
        mapOf("list" to mapOf("gold" to e["gold"].asInt, "did" to "${e.id()}-${++grants}"))
    }
    // is_tx: the task's reward is withdrawn on the daily-task page, which this replacement does not serve.
    route("envelope/dailyTask") {
        mapOf("qhbrwtx" to mapOf("finish_num" to states.size, "need_num" to rules["daily_need"].asInt, "is_tx" to false))
    }
    route("envelope/withdrawInfo") { req ->
        val e = opened(req)
        mapOf("money" to e["money"].asString, "bind_wx" to wechatBound, "bind_zfb" to alipayBound,
            "tixian_gui_ze" to mapOf("type" to rules["type"].asString, "pay_type" to e["pay_type"].asInt,
                "is_verify_phone" to (e.flag("verify_phone") && !phoneVerified),
                "is_verify_captcha" to e.flag("verify_captcha"), "captcha_id" to captchaId))
    }
    route("auth/sms/send") { req ->
        val phone = req.require("phone")
        if (!phone.matches(Regex("1\\d{10}"))) throw ApiError("请输入正确的手机号")
        val code = (100000..999999).random().toString()
        smsCodes[phone] = code
        "验证码$code，5分钟内有效"
    }
    route("auth/sms/verify") { req ->
        if (smsCodes[req.require("phone")] != req.require("code")) throw ApiError("验证码错误")
        smsCodes.remove(req.require("phone"))
        phoneVerified = true
        null
    }
    route("envelope/phoneVerify") { req ->
        req.require("result")
        if (!usedTokens.add(req.require("token"))) throw ApiError("一键验证失败")
        phoneVerified = true
        null
    }
    route("envelope/captcha") { req ->
        val validate = req.require("validate")
        if (req.str("captcha_id") != captchaId || !validate.startsWith("$captchaId-") || !usedTokens.add(validate)) {
            throw ApiError("验证失败")
        }
        captchaPassed = true
        null
    }
    route("envelope/captchaError") {
        val left = rules["captcha_tries"].asInt - ++captchaErrors
        mapOf("isCaptchaVerifyOut" to (left <= 0),
            "captchaVerifyOutText" to if (left <= 0) "验证失败次数过多，请稍后再试" else "验证失败，还可以再试${left}次")
    }
    route("envelope/withdraw") { req ->
        val e = opened(req)
        val payType = req.int("pay_type")
        if (req.str("money") != e["money"].asString || req.str("type") != rules["type"].asString || payType != e["pay_type"].asInt) {
            throw ApiError("提现信息有误")
        }
        if (!(if (payType == 1) wechatBound else alipayBound)) throw ApiError("请先绑定${if (payType == 1) "微信" else "支付宝"}")
        if (e.flag("verify_phone") && !phoneVerified) throw ApiError("请先验证手机号")
        when (req.require("step")) {
            "1" -> {
                stepOneOf = e.id()
                mapOf("money" to e["money"].asString, "message" to "提现申请已提交")
            }
            "2" -> {
                if (stepOneOf != e.id()) throw ApiError("请重新提现")
                if (e.flag("verify_captcha") && !captchaPassed) throw ApiError("请先完成安全验证")
                stepOneOf = null
                captchaPassed = false
                states[e.id()] = 2
                mapOf("money" to e["money"].asString, "message" to "预计2小时内到账")
            }
            else -> throw ApiError("提现步骤有误")
        }
    }
}

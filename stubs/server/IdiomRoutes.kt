package backend

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDate

/**
 * The picture-guess idiom game (data/idiom.json): the player's current question, the range of
 * questions ending with a red packet, daily prop counts, and rewards with exp, level and balance.
 */
fun BackendServer.idiomRoutes() {
    val idiom = data("idiom").asJsonObject
    val questions = idiom["questions"].asJsonArray.map { it.asJsonObject }
    val ranges = idiom["ranges"].asJsonArray.map { it.asJsonObject }
    val daily = idiom["daily"].asJsonObject
    val levels = idiom["levels"].asJsonArray.map { it.asInt }
    var current = 0
    var claimable: JsonObject? = null
    var exp = 0
    var money = BigDecimal.ZERO
    val redUsed = HashMap<LocalDate, Int>()
    fun redNum() = daily["redNum"].asInt - (redUsed[LocalDate.now()] ?: 0)
    fun range(index: Int) = ranges.first { index < it["end"].asInt }

    route("idiom/question") {
        if (current >= questions.size) return@route mapOf("isFinish" to 1)
        val question = questions[current]
        val range = range(current)
        daily.asMap() + range.asMap() + mapOf(
            "isFinish" to 0,
            "redNum" to redNum(),
            "kdcAdRate" to idiom["kdcAdRate"],
            "withdrawalLimit" to idiom["withdrawalLimit"],
            "redPacketProgress" to mapOf("start" to current + 1, "end" to range["end"]),
            "qestion" to mapOf(
                "id" to current + 1,
                "rightStr" to question["answer"],
                "topic" to baseUrl + "static/" + question["picture"].asString,
                "mixedCharacter" to question["mixed"].asString.map { "$it" }
            )
        )
    }
    // The current question was answered right; the last of a range makes its red packet claimable.
    route("idiom/answer") { req ->
        if (req.int("id") != current + 1) throw ApiError("题目已更新")
        if (current + 1 == range(current)["end"].asInt) claimable = range(current)
        current++
        mapOf("next" to current + 1)
    }
    // "cai": a red packet of the day; "all" / "one": a range's whole red packet or one question's share.
    route("idiom/report") { req ->
        val type = req.require("type")
        var gained = 0
        val red = if (type == "cai") {
            if (redNum() <= 0) throw ApiError("今日红包已领完")
            redUsed.merge(LocalDate.now(), 1, Int::plus)
            idiom["cai"].asBigDecimal
        } else {
            val range = claimable ?: throw ApiError("没有可领取的红包")
            claimable = null
            gained = range["exp"].asInt
            range[if (type == "all") "allRealGold" else "xRealGold"].asBigDecimal
        }
        money += red
        exp += gained
        val level = levels.count { exp >= it }
        val floor = levels[level - 1]
        mapOf(
            "exp" to gained, "red" to red.toPlainString(), "money" to money.toPlainString(),
            "current_level" to level, "current_level_exp" to exp - floor,
            "next_level_exp" to (levels.getOrNull(level) ?: exp) - floor
        )
    }
}

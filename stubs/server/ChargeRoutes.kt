package backend

/** Charge tool: tips with the user's likes (kept in memory) and the charge screen's tip line. */
fun BackendServer.chargeRoutes() {
    val likes = HashMap<Int, Int>()
    var homeCount = 0
    route("tips/list") {
        val list = data("tips").asJsonObject.getAsJsonArray("tips").map { it.asJsonObject }
        mapOf("list" to list.map {
            val id = it.get("id").asInt
            mapOf("id" to id, "text" to it.get("text").asString, "isLike" to (likes[id] ?: 0))
        })
    }
    route("tips/like") { req ->
        val id = req.int("tipId")?.takeIf { id ->
            data("tips").asJsonObject.getAsJsonArray("tips").any { it.asJsonObject.get("id").asInt == id }
        } ?: throw ApiError("技巧不存在")
        val type = req.require("likeType").takeIf { it == "0" || it == "1" } ?: throw ApiError("参数错误")
        likes[id] = type.toInt()
        mapOf("tipId" to id, "isLike" to likes[id])
    }
    route("tips/home") {
        val home = data("tips").asJsonObject.getAsJsonArray("home")
        mapOf("joke" to home[homeCount++ % home.size()].asString)
    }
}

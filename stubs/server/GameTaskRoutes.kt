package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The game-task sheet: each tab's tasks (data/game_tasks.json, by tab type) with their status, 0 not
 * done / 1 claimable (progress reached) / 2 claimed; a claim turns a claimable task into claimed.
 */
fun BackendServer.gameTaskRoutes() {
    val tabs = data("game_tasks").asJsonObject
    val claimed = HashSet<String>()
    fun status(task: JsonObject) = when {
        task["id"].asString in claimed -> 2
        task["finish_num"].asInt >= task["need_num"].asInt -> 1
        else -> 0
    }
    route("answer/taskList") { req ->
        val tasks = tabs[req.require("type")]?.asJsonArray ?: JsonArray()
        mapOf("taskList" to tasks.map { it.asJsonObject.deepCopy().apply { addProperty("status", status(this)) } })
    }
    route("answer/receiveReward") { req ->
        val id = req.require("taskId")
        val task = tabs.entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }
            .find { it["id"].asString == id } ?: throw ApiError("任务不存在")
        when (status(task)) {
            0 -> throw ApiError("任务还未完成")
            2 -> throw ApiError("奖励已领取")
        }
        claimed += id
        mapOf("red" to task["red"].asString)
    }
}

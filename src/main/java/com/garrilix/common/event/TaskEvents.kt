package com.garrilix.common.event

/** What a watched reward video pays for. */
enum class TaskEventType { TIPS, REMOVE, ANSWER_REWARD, RED_PACKET }

/** A reward video was watched to the end: [type] and [taskId] are those of its request. */
class TaskDoneEvent(val type: TaskEventType?, val taskId: String?, val extra: String?)

/** An ad shown for the request code [requestCode] was closed, so the flow behind it goes on. */
class ContinueEvent(private val code: Int) {
    fun requestCode(): Int = code
}

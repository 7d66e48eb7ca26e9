/*
 * Lists what reward videos pay for, and wraps the request code of a closed ad.
 */
package com.garrilix.common.event

/** What a watched reward video pays for. */
enum class TaskEventType { TIPS, REMOVE, ANSWER_REWARD, RED_PACKET }

/** An ad shown for the request code [requestCode] was closed, so the flow behind it goes on. */
class ContinueEvent(private val code: Int) {
    fun requestCode(): Int = code
}

/*
 * Holds a reward video request's fields; GoldBean has no fields and serves only as a type.
 */
package com.garrilix.common.bean

import com.garrilix.common.event.TaskEventType

/** What a reward video is requested for. */
class RewardVideoParam {
    var position: TaskEventType? = null
    var type: Int = 0
    var taskId: String? = null
    var did: String? = null
}

/** A reward paid by the ad service. */
class GoldBean

package com.garrilix.walk.home.model

/**
 * One answer box or key of the idiom game. [status] of a box: 0 normal, 1 selected, 2 right, 3 wrong.
 */
class GuessCharItem(
    var text: String? = null,
    var status: Int = 0,
    var isEnabled: Boolean = true,
    var isRemoved: Boolean = false
)

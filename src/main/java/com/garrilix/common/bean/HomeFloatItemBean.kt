package com.garrilix.common.bean

/** A task row of the home float dialog; status 0 to finish, 1 withdraw, 2 tomorrow. */
class HomeFloatItemBean(
    val icon: String? = null,
    val title: String? = null,
    val content: String? = null,
    val finishNum: Int? = null,
    val needNum: Int? = null,
    val btnContent: String? = null,
    val status: Int? = null
)

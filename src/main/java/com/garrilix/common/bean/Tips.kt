/*
 * Holds charging tips, each with an id, a text and a mutable like flag.
 */
package com.garrilix.common.bean

/** Charging tips. */
class Tips(val list: List<Desc>? = null) {
    class Desc(val id: Int = 0, val text: String = "", var isLike: Int = 0)
}

/** The charge screen's tip line. */
class HomeTips(val joke: String? = null)

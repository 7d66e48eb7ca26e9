/*
 * Maps the start-up config reply; switches holds the numbers of the switches that are on, and the
 * ad list holds the red-envelope page's ad modes.
 */
package com.garrilix.common.bean

/** The app config the backend serves at start. */
class AppConfigBean {
    var ad_cddn_list: AdCddnList? = null
    var wx_smallest_money: String = ""
    /** Numbers of the switches that are on. */
    var switches: List<Int>? = null

    class AdCddnList {
        /** Exit ad of the red-envelope page: 0 none, 1 once per process, 2 every time. */
        var cddn_ad_ctchbqfhcdy: Int = 0
        /** Entry ad of the red-envelope page: 1 once (per switch 58), 2 every time. */
        var cddn_ad_tchbqym: Int = 1
    }
}

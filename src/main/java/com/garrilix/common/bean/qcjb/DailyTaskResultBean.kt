/*
 * Maps the daily-task reply: one task's finished and needed counts and its withdraw flag.
 */
package com.garrilix.common.bean.qcjb

class DailyTaskResultBean {
    /** The daily tasks; [qhbrwtx] is the open-envelopes task that pays a withdraw. */
    class Result(val qhbrwtx: Task? = null) {
        class Task(val finish_num: Int = 0, val need_num: Int = 0, val is_tx: Boolean = false)
    }
}

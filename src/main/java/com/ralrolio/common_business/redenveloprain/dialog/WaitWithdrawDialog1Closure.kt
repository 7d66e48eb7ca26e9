package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Needs state in the order target, View, JoinPoint; the return value is always null.
 */
open class WaitWithdrawDialog1Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedWaitWithdrawDialog$1`.invoke(
            closureState[0] as `RedWaitWithdrawDialog$1`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

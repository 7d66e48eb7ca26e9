package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Casts each state slot by index; a wrong type or ordering raises ClassCastException before invoke
 * runs.
 */
open class WaitFirstWithdrawDialog1Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedWaitFirstWithdrawDialog$1`.invoke(
            closureState[0] as `RedWaitFirstWithdrawDialog$1`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Expects state in the order target, View, JoinPoint; any other order fails with
 * ClassCastException. The result is always null.
 */
open class FallResultAdWithdrawDialog2Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdWithdrawDialog$2`.invoke(
            closureState[0] as `RedFallResultAdWithdrawDialog$2`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Throwing counterpart of FallResultAdWithdrawDialog2Closure: same state layout, but calls
 * invokeThrowing and lets its Throwable propagate.
 */
open class FallResultAdWithdrawDialog2ThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdWithdrawDialog$2`.invokeThrowing(
            closureState[0] as `RedFallResultAdWithdrawDialog$2`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

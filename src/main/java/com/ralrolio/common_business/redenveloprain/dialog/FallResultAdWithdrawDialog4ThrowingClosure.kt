package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Throwing counterpart of FallResultAdWithdrawDialog4Closure; any Throwable from invokeThrowing
 * reaches the caller unchanged, otherwise null is returned.
 */
open class FallResultAdWithdrawDialog4ThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdWithdrawDialog$4`.invokeThrowing(
            closureState[0] as `RedFallResultAdWithdrawDialog$4`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Errors from invokeThrowing pass straight to the caller; null is returned only when that call
 * completes normally.
 */
open class FallResultAdDialog3ThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdDialog$3`.invokeThrowing(
            closureState[0] as `RedFallResultAdDialog$3`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Slots 0, 1 and 2 of state must hold target, View and JoinPoint, or the casts fail.
 */
open class FallResultAdDialog3Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdDialog$3`.invoke(
            closureState[0] as `RedFallResultAdDialog$3`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

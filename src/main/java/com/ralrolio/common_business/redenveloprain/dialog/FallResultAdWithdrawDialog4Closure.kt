package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Unpacks state positionally into target, View and JoinPoint, and always returns null whatever
 * invoke does.
 */
open class FallResultAdWithdrawDialog4Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdWithdrawDialog$4`.invoke(
            closureState[0] as `RedFallResultAdWithdrawDialog$4`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

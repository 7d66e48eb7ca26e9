package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Throwing form of WaitWithdrawDialog1Closure; the same state order applies, and failures from
 * invokeThrowing propagate instead of returning null.
 */
open class WaitWithdrawDialog1ThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedWaitWithdrawDialog$1`.invokeThrowing(
            closureState[0] as `RedWaitWithdrawDialog$1`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Throwing form of WaitFirstWithdrawDialog1Closure: same state layout, with Throwable from
 * invokeThrowing declared to Java callers.
 */
open class WaitFirstWithdrawDialog1ThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedWaitFirstWithdrawDialog$1`.invokeThrowing(
            closureState[0] as `RedWaitFirstWithdrawDialog$1`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

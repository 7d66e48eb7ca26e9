/*
 * Carries later taps on RedWaitFirstWithdrawDialog's confirm button. SingleClickAspect links this
 * closure to the JoinPoint in the last state slot and calls proceed(), which runs it; the body
 * then reports code 1 and dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Throwing form of WaitFirstWithdrawDialogConfirmClosure: same state layout, with Throwable from
 * invokeThrowing declared to Java callers.
 */
open class WaitFirstWithdrawDialogConfirmThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedWaitFirstWithdrawDialogConfirmClick.invokeThrowing(
            state[0] as RedWaitFirstWithdrawDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

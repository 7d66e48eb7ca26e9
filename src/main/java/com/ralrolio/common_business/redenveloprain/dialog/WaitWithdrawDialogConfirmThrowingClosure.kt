/*
 * An AspectJ around-closure whose run calls RedWaitWithdrawDialogConfirmClick.invokeThrowing with
 * the three objects kept in its state. The args passed to run are never read.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Throwing form of WaitWithdrawDialogConfirmClosure; the same state order applies, and failures from
 * invokeThrowing propagate instead of returning null.
 */
open class WaitWithdrawDialogConfirmThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedWaitWithdrawDialogConfirmClick.invokeThrowing(
            state[0] as RedWaitWithdrawDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        // The call's own result is dropped, so run always returns null.
        return null
    }
}

/*
 * Carries the first tap on RedWaitFirstWithdrawDialog's confirm button, run directly by
 * SingleClickAspect. The body reports code 1 to the dialog's callback, then dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Casts each state slot by index; a wrong type or ordering raises ClassCastException before invoke
 * runs.
 */
open class WaitFirstWithdrawDialogConfirmClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedWaitFirstWithdrawDialogConfirmClick.invoke(
            state[0] as RedWaitFirstWithdrawDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        // null stands in for onClick's Unit result.
        return null
    }
}

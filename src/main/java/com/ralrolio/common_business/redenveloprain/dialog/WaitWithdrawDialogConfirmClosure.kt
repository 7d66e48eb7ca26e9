/*
 * Carries the first tap on RedWaitWithdrawDialog's confirm button, which SingleClickAspect runs
 * directly. invoke calls body, which passes code 1 to the callback and dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Needs state in the order target, View, JoinPoint; the return value is always null.
 */
open class WaitWithdrawDialogConfirmClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedWaitWithdrawDialogConfirmClick.invoke(
            state[0] as RedWaitWithdrawDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

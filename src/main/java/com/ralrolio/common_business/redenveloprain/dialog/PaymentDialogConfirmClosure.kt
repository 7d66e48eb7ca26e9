/*
 * Carries the first tap on MakePaymentDialog's confirm button. SingleClickAspect runs it directly,
 * and invoke calls body, so the callback gets code 1 before the dialog dismisses.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Always returns null; state must hold the target, View and JoinPoint at indices 0 to 2.
 */
open class PaymentDialogConfirmClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        MakePaymentDialogConfirmClick.invoke(
            state[0] as MakePaymentDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

/*
 * Carries the first tap on MakePaymentDialog's close button, run directly by SingleClickAspect.
 * invoke calls body, which reports code 0 to the dialog's callback and dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Requires target, View and JoinPoint at state indices 0, 1 and 2; always returns null.
 */
open class PaymentDialogCloseClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        MakePaymentDialogCloseClick.invoke(
            state[0] as MakePaymentDialogCloseClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

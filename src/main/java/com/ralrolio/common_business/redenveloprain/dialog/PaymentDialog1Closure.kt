package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Requires target, View and JoinPoint at state indices 0, 1 and 2; always returns null.
 */
open class PaymentDialog1Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `MakePaymentDialog$1`.invoke(
            closureState[0] as `MakePaymentDialog$1`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

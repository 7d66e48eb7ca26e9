package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

/**
 * Always returns null; state must hold the target, View and JoinPoint at indices 0 to 2.
 */
open class PaymentDialog2Closure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `MakePaymentDialog$2`.invoke(
            closureState[0] as `MakePaymentDialog$2`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

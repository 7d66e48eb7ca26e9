/*
 * Carries the first tap on RedFallResultAdWithdrawDialog's close button, run directly by
 * SingleClickAspect. invoke calls body, so the dialog's callback gets code 0 before the dialog
 * dismisses.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Expects state in the order target, View, JoinPoint; any other order fails with
 * ClassCastException. The result is always null.
 */
open class FallResultAdWithdrawDialogCloseClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultAdWithdrawDialogCloseClick.invoke(
            state[0] as RedFallResultAdWithdrawDialogCloseClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

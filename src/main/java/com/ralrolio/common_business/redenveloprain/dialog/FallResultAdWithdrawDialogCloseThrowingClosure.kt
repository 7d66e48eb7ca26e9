/*
 * Carries the taps on RedFallResultAdWithdrawDialog's close button that come after the first and
 * outside the 500 ms guard. proceed() on the linked join point calls run, and the body reports
 * code 0 and dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Throwing counterpart of FallResultAdWithdrawDialogCloseClosure: same state layout, but calls
 * invokeThrowing and lets its Throwable propagate.
 */
open class FallResultAdWithdrawDialogCloseThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultAdWithdrawDialogCloseClick.invokeThrowing(
            state[0] as RedFallResultAdWithdrawDialogCloseClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

/*
 * Carries later taps on RedFallResultAdDialog's confirm button. SingleClickAspect links this
 * closure to the join point in state and calls proceed(), which reaches run; the body then reports
 * code 1 and dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Errors from invokeThrowing pass straight to the caller; null is returned only when that call
 * completes normally.
 */
open class FallResultAdDialogConfirmThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultAdDialogConfirmClick.invokeThrowing(
            state[0] as RedFallResultAdDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

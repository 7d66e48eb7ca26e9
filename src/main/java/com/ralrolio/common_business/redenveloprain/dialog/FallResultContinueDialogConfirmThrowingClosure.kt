/*
 * Carries the taps on RedFallResultContinueDialog's confirm button after the first.
 * SingleClickAspect reaches this closure through proceed() on the linked join point, and the body
 * reports code 1 and dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Casts state by fixed index, so a mismatched slot throws ClassCastException before the
 * invokeThrowing call is reached.
 */
open class FallResultContinueDialogConfirmThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultContinueDialogConfirmClick.invokeThrowing(
            state[0] as RedFallResultContinueDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

/*
 * Carries the first tap on RedFallResultAdDialog's confirm button, run directly by
 * SingleClickAspect. invoke calls body, which passes code 1 to the dialog's callback before
 * dismissing the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Slots 0, 1 and 2 of state must hold target, View and JoinPoint, or the casts fail.
 */
open class FallResultAdDialogConfirmClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultAdDialogConfirmClick.invoke(
            state[0] as RedFallResultAdDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

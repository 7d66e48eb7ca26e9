/*
 * Carries the first tap on RedFallResultContinueDialog's only button, confirm. SingleClickAspect
 * calls run directly, and the body passes code 1 to the callback, then dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * State slots are cast by position; if the target is the wrong type, ClassCastException fires
 * before invoke.
 */
open class FallResultContinueDialogConfirmClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultContinueDialogConfirmClick.invoke(
            state[0] as RedFallResultContinueDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        // null stands in for onClick's Unit result.
        return null
    }
}

/*
 * Carries the first tap on RedFallResultAdWithdrawDialog's confirm button. SingleClickAspect runs
 * it directly, passing state as both its constructor data and args; the body reports code 1, then
 * dismisses the dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Unpacks state positionally into target, View and JoinPoint, and always returns null whatever
 * invoke does.
 */
open class FallResultAdWithdrawDialogConfirmClosure(params: Array<Any?>) : AroundClosure(params) {
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultAdWithdrawDialogConfirmClick.invoke(
            state[0] as RedFallResultAdWithdrawDialogConfirmClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

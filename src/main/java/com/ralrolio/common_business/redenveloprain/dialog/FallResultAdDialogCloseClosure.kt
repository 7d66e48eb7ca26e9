/*
 * Carries the first tap on RedFallResultAdDialog's close button, run directly by
 * SingleClickAspect. The companion's invoke calls body, which reports code 0 and dismisses the
 * dialog.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Positional casts of target, View and JoinPoint from state; the result is always null.
 */
open class FallResultAdDialogCloseClosure(params: Array<Any?>) : AroundClosure(params) {
    /**
     * args is not read; the aspect passes state both here and to the constructor.
     */
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        RedFallResultAdDialogCloseClick.invoke(
            state[0] as RedFallResultAdDialogCloseClick,
            state[1] as View,
            state[2] as JoinPoint
        )
        return null
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.AroundClosure

open class FallResultAdDialog1ThrowingClosure(params: Array<Any?>) : AroundClosure(params) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        // state holds the target, the clicked view and the join point
        val closureState = state
        `RedFallResultAdDialog$1`.invokeThrowing(
            closureState[0] as `RedFallResultAdDialog$1`,
            closureState[1] as View,
            closureState[2] as JoinPoint
        )
        return null
    }
}

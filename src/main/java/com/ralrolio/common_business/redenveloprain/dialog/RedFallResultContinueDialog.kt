package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.ralrolio.common_business.R
import org.aspectj.lang.JoinPoint

/** 红包雨结果：继续抢红包。callback 1 继续 */
@SuppressLint("ViewConstructor")
class RedFallResultContinueDialog(activity: Activity, callback: (Int) -> Unit) : RedRainPopup(activity, callback) {
    override fun getImplLayoutId(): Int = R.layout.dialog_red_fall_result_continue

    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, `RedFallResultContinueDialog$1`(this))
    }
}

class `RedFallResultContinueDialog$1`(dialog: RedFallResultContinueDialog) :
    RedRainClick(dialog, 1, ::FallResultContinueDialog1Closure, ::FallResultContinueDialog1ThrowingClosure) {
    companion object {
        fun invoke(target: `RedFallResultContinueDialog$1`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedFallResultContinueDialog$1`, view: View, jp: JoinPoint) = target.body()
    }
}

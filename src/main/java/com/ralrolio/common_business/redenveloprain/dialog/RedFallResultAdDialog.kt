package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.ralrolio.common_business.R
import org.aspectj.lang.JoinPoint

/** 红包雨结果：看视频领取奖励。callback 0 放弃, 1 看视频 */
@SuppressLint("ViewConstructor")
class RedFallResultAdDialog(activity: Activity, callback: (Int) -> Unit) : RedRainPopup(activity, callback) {
    override fun getImplLayoutId(): Int = R.layout.dialog_red_fall_result_ad

    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, `RedFallResultAdDialog$1`(this))
        listen(R.id.redRainConfirm, `RedFallResultAdDialog$3`(this))
    }
}

class `RedFallResultAdDialog$1`(dialog: RedFallResultAdDialog) :
    RedRainClick(dialog, 0, ::FallResultAdDialog1Closure, ::FallResultAdDialog1ThrowingClosure) {
    companion object {
        fun invoke(target: `RedFallResultAdDialog$1`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedFallResultAdDialog$1`, view: View, jp: JoinPoint) = target.body()
    }
}

class `RedFallResultAdDialog$3`(dialog: RedFallResultAdDialog) :
    RedRainClick(dialog, 1, ::FallResultAdDialog3Closure, ::FallResultAdDialog3ThrowingClosure) {
    companion object {
        fun invoke(target: `RedFallResultAdDialog$3`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedFallResultAdDialog$3`, view: View, jp: JoinPoint) = target.body()
    }
}

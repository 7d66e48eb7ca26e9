package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.ralrolio.common_business.R
import org.aspectj.lang.JoinPoint

/** 红包雨结果：看视频去提现。callback 0 关闭, 1 看视频提现 */
@SuppressLint("ViewConstructor")
class RedFallResultAdWithdrawDialog(activity: Activity, callback: (Int) -> Unit) : RedRainPopup(activity, callback) {
    override fun getImplLayoutId(): Int = R.layout.dialog_red_fall_result_ad_withdraw

    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, `RedFallResultAdWithdrawDialog$2`(this))
        listen(R.id.redRainConfirm, `RedFallResultAdWithdrawDialog$4`(this))
    }
}

class `RedFallResultAdWithdrawDialog$2`(dialog: RedFallResultAdWithdrawDialog) :
    RedRainClick(dialog, 0, ::FallResultAdWithdrawDialog2Closure, ::FallResultAdWithdrawDialog2ThrowingClosure) {
    companion object {
        fun invoke(target: `RedFallResultAdWithdrawDialog$2`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedFallResultAdWithdrawDialog$2`, view: View, jp: JoinPoint) = target.body()
    }
}

class `RedFallResultAdWithdrawDialog$4`(dialog: RedFallResultAdWithdrawDialog) :
    RedRainClick(dialog, 1, ::FallResultAdWithdrawDialog4Closure, ::FallResultAdWithdrawDialog4ThrowingClosure) {
    companion object {
        fun invoke(target: `RedFallResultAdWithdrawDialog$4`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedFallResultAdWithdrawDialog$4`, view: View, jp: JoinPoint) = target.body()
    }
}

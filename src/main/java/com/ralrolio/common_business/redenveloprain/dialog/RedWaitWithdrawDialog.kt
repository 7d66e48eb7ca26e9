package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.ralrolio.common_business.R
import org.aspectj.lang.JoinPoint

/** 红包等待提现。callback 1 去提现 */
@SuppressLint("ViewConstructor")
class RedWaitWithdrawDialog(activity: Activity, callback: (Int) -> Unit) : RedRainPopup(activity, callback) {
    override fun getImplLayoutId(): Int = R.layout.dialog_red_wait_withdraw

    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, `RedWaitWithdrawDialog$1`(this))
    }
}

class `RedWaitWithdrawDialog$1`(dialog: RedWaitWithdrawDialog) :
    RedRainClick(dialog, 1, ::WaitWithdrawDialog1Closure, ::WaitWithdrawDialog1ThrowingClosure) {
    companion object {
        fun invoke(target: `RedWaitWithdrawDialog$1`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedWaitWithdrawDialog$1`, view: View, jp: JoinPoint) = target.body()
    }
}

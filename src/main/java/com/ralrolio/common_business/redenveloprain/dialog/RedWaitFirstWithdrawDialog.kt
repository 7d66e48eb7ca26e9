package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.ralrolio.common_business.R
import org.aspectj.lang.JoinPoint

/** 首次提现待领取。callback 1 立即提现 */
@SuppressLint("ViewConstructor")
class RedWaitFirstWithdrawDialog(activity: Activity, callback: (Int) -> Unit) : RedRainPopup(activity, callback) {
    override fun getImplLayoutId(): Int = R.layout.dialog_red_wait_first_withdraw

    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, `RedWaitFirstWithdrawDialog$1`(this))
    }
}

class `RedWaitFirstWithdrawDialog$1`(dialog: RedWaitFirstWithdrawDialog) :
    RedRainClick(dialog, 1, ::WaitFirstWithdrawDialog1Closure, ::WaitFirstWithdrawDialog1ThrowingClosure) {
    companion object {
        fun invoke(target: `RedWaitFirstWithdrawDialog$1`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `RedWaitFirstWithdrawDialog$1`, view: View, jp: JoinPoint) = target.body()
    }
}

package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.ralrolio.common_business.R
import org.aspectj.lang.JoinPoint

/** 打款确认。callback 0 取消, 1 立即打款 */
@SuppressLint("ViewConstructor")
class MakePaymentDialog(activity: Activity, callback: (Int) -> Unit) : RedRainPopup(activity, callback) {
    override fun getImplLayoutId(): Int = R.layout.dialog_make_payment

    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, `MakePaymentDialog$1`(this))
        listen(R.id.redRainConfirm, `MakePaymentDialog$2`(this))
    }
}

class `MakePaymentDialog$1`(dialog: MakePaymentDialog) :
    RedRainClick(dialog, 0, ::PaymentDialog1Closure, ::PaymentDialog1ThrowingClosure) {
    companion object {
        fun invoke(target: `MakePaymentDialog$1`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `MakePaymentDialog$1`, view: View, jp: JoinPoint) = target.body()
    }
}

class `MakePaymentDialog$2`(dialog: MakePaymentDialog) :
    RedRainClick(dialog, 1, ::PaymentDialog2Closure, ::PaymentDialog2ThrowingClosure) {
    companion object {
        fun invoke(target: `MakePaymentDialog$2`, view: View, jp: JoinPoint) = target.body()

        @Throws(Throwable::class)
        fun invokeThrowing(target: `MakePaymentDialog$2`, view: View, jp: JoinPoint) = target.body()
    }
}

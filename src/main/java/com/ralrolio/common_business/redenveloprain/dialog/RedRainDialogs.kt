package com.ralrolio.common_business.redenveloprain.dialog

import android.app.Activity
import com.ralrolio.common_business.R

// The red-rain dialogs; callback codes: 0 close, 1 the main button. `X$N` are their button listeners.

/** 红包雨结果：看视频领取奖励 */
class RedFallResultAdDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_fall_result_ad) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, `RedFallResultAdDialog$1`(this))
        listen(R.id.redRainConfirm, `RedFallResultAdDialog$3`(this))
    }
}

class `RedFallResultAdDialog$1`(d: RedFallResultAdDialog) :
    RedRainClick(d, 0, ::FallResultAdDialog1Closure, ::FallResultAdDialog1ThrowingClosure) {
    companion object : ClickBody()
}

class `RedFallResultAdDialog$3`(d: RedFallResultAdDialog) :
    RedRainClick(d, 1, ::FallResultAdDialog3Closure, ::FallResultAdDialog3ThrowingClosure) {
    companion object : ClickBody()
}

/** 红包雨结果：看视频去提现 */
class RedFallResultAdWithdrawDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_fall_result_ad_withdraw) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, `RedFallResultAdWithdrawDialog$2`(this))
        listen(R.id.redRainConfirm, `RedFallResultAdWithdrawDialog$4`(this))
    }
}

class `RedFallResultAdWithdrawDialog$2`(d: RedFallResultAdWithdrawDialog) :
    RedRainClick(d, 0, ::FallResultAdWithdrawDialog2Closure, ::FallResultAdWithdrawDialog2ThrowingClosure) {
    companion object : ClickBody()
}

class `RedFallResultAdWithdrawDialog$4`(d: RedFallResultAdWithdrawDialog) :
    RedRainClick(d, 1, ::FallResultAdWithdrawDialog4Closure, ::FallResultAdWithdrawDialog4ThrowingClosure) {
    companion object : ClickBody()
}

/** 红包雨结果：继续抢红包 */
class RedFallResultContinueDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_fall_result_continue) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, `RedFallResultContinueDialog$1`(this))
    }
}

class `RedFallResultContinueDialog$1`(d: RedFallResultContinueDialog) :
    RedRainClick(d, 1, ::FallResultContinueDialog1Closure, ::FallResultContinueDialog1ThrowingClosure) {
    companion object : ClickBody()
}

/** 打款确认 */
class MakePaymentDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_make_payment) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, `MakePaymentDialog$1`(this))
        listen(R.id.redRainConfirm, `MakePaymentDialog$2`(this))
    }
}

class `MakePaymentDialog$1`(d: MakePaymentDialog) :
    RedRainClick(d, 0, ::PaymentDialog1Closure, ::PaymentDialog1ThrowingClosure) {
    companion object : ClickBody()
}

class `MakePaymentDialog$2`(d: MakePaymentDialog) :
    RedRainClick(d, 1, ::PaymentDialog2Closure, ::PaymentDialog2ThrowingClosure) {
    companion object : ClickBody()
}

/** 首次提现待领取 */
class RedWaitFirstWithdrawDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_wait_first_withdraw) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, `RedWaitFirstWithdrawDialog$1`(this))
    }
}

class `RedWaitFirstWithdrawDialog$1`(d: RedWaitFirstWithdrawDialog) :
    RedRainClick(d, 1, ::WaitFirstWithdrawDialog1Closure, ::WaitFirstWithdrawDialog1ThrowingClosure) {
    companion object : ClickBody()
}

/** 红包等待提现 */
class RedWaitWithdrawDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_wait_withdraw) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, `RedWaitWithdrawDialog$1`(this))
    }
}

class `RedWaitWithdrawDialog$1`(d: RedWaitWithdrawDialog) :
    RedRainClick(d, 1, ::WaitWithdrawDialog1Closure, ::WaitWithdrawDialog1ThrowingClosure) {
    companion object : ClickBody()
}

/*
 * Declares the red-rain result, payment and withdrawal popups, together with a listener per
 * button. Each dialog attaches its listeners in onCreate. Each listener passes its dialog, a fixed
 * code and constructor references for its two closures to RedRainClick, and its companion inherits
 * ClickBody, so a closure can call invoke on the listener's class name. Dialogs wired with only
 * redRainConfirm report 1 and never 0 from a tap.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.app.Activity
import com.ralrolio.common_business.R

// The red-rain dialogs; callback codes: 0 close, 1 the main button. Each button has its listener class.

/** 红包雨结果：看视频领取奖励 */
class RedFallResultAdDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_fall_result_ad) {
    override fun onCreate() {
        super.onCreate()
        // Every layout here uses the ids redRainClose and redRainConfirm, so each layout must
        // contain the ones its dialog listens to.
        listen(R.id.redRainClose, RedFallResultAdDialogCloseClick(this))
        listen(R.id.redRainConfirm, RedFallResultAdDialogConfirmClick(this))
    }
}

/**
 * Code 0. The plain closure runs the first tap on this view, and the throwing one runs every later
 * tap that clears the guard.
 */
class RedFallResultAdDialogCloseClick(d: RedFallResultAdDialog) :
    RedRainClick(d, 0, ::FallResultAdDialogCloseClosure, ::FallResultAdDialogCloseThrowingClosure) {
    /**
     * The closures call this companion as RedFallResultAdDialogCloseClick.invoke(target, view,
     * jp).
     */
    companion object : ClickBody()
}

class RedFallResultAdDialogConfirmClick(d: RedFallResultAdDialog) :
    RedRainClick(d, 1, ::FallResultAdDialogConfirmClosure, ::FallResultAdDialogConfirmThrowingClosure) {
    companion object : ClickBody()
}

/** 红包雨结果：看视频去提现 */
class RedFallResultAdWithdrawDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_fall_result_ad_withdraw) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, RedFallResultAdWithdrawDialogCloseClick(this))
        listen(R.id.redRainConfirm, RedFallResultAdWithdrawDialogConfirmClick(this))
    }
}

class RedFallResultAdWithdrawDialogCloseClick(d: RedFallResultAdWithdrawDialog) :
    RedRainClick(d, 0, ::FallResultAdWithdrawDialogCloseClosure, ::FallResultAdWithdrawDialogCloseThrowingClosure) {
    companion object : ClickBody()
}

class RedFallResultAdWithdrawDialogConfirmClick(d: RedFallResultAdWithdrawDialog) :
    RedRainClick(d, 1, ::FallResultAdWithdrawDialogConfirmClosure, ::FallResultAdWithdrawDialogConfirmThrowingClosure) {
    companion object : ClickBody()
}

/** 红包雨结果：继续抢红包 */
class RedFallResultContinueDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_fall_result_continue) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, RedFallResultContinueDialogConfirmClick(this))
    }
}

/**
 * Each closure casts state[0] to its own listener class, so the closure references here must be
 * the Continue pair, or the cast throws.
 */
class RedFallResultContinueDialogConfirmClick(d: RedFallResultContinueDialog) :
    RedRainClick(d, 1, ::FallResultContinueDialogConfirmClosure, ::FallResultContinueDialogConfirmThrowingClosure) {
    companion object : ClickBody()
}

/** 打款确认 */
class MakePaymentDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_make_payment) {
    /**
     * Close reports 0 and confirm reports 1, as in the result dialogs.
     */
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainClose, MakePaymentDialogCloseClick(this))
        listen(R.id.redRainConfirm, MakePaymentDialogConfirmClick(this))
    }
}

/**
 * The Payment closures cast to MakePaymentDialogCloseClick and MakePaymentDialogConfirmClick, so
 * only these listeners may use them.
 */
class MakePaymentDialogCloseClick(d: MakePaymentDialog) :
    RedRainClick(d, 0, ::PaymentDialogCloseClosure, ::PaymentDialogCloseThrowingClosure) {
    companion object : ClickBody()
}

class MakePaymentDialogConfirmClick(d: MakePaymentDialog) :
    RedRainClick(d, 1, ::PaymentDialogConfirmClosure, ::PaymentDialogConfirmThrowingClosure) {
    companion object : ClickBody()
}

/** 首次提现待领取 */
class RedWaitFirstWithdrawDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_wait_first_withdraw) {
    override fun onCreate() {
        super.onCreate()
        // This dialog and RedWaitWithdrawDialog differ only in layout, and each has its own
        // listener class and closure pair.
        listen(R.id.redRainConfirm, RedWaitFirstWithdrawDialogConfirmClick(this))
    }
}

class RedWaitFirstWithdrawDialogConfirmClick(d: RedWaitFirstWithdrawDialog) :
    RedRainClick(d, 1, ::WaitFirstWithdrawDialogConfirmClosure, ::WaitFirstWithdrawDialogConfirmThrowingClosure) {
    companion object : ClickBody()
}

/** 红包等待提现 */
class RedWaitWithdrawDialog(activity: Activity, callback: (Int) -> Unit) :
    RedRainPopup(activity, callback, R.layout.dialog_red_wait_withdraw) {
    override fun onCreate() {
        super.onCreate()
        listen(R.id.redRainConfirm, RedWaitWithdrawDialogConfirmClick(this))
    }
}

class RedWaitWithdrawDialogConfirmClick(d: RedWaitWithdrawDialog) :
    RedRainClick(d, 1, ::WaitWithdrawDialogConfirmClosure, ::WaitWithdrawDialogConfirmThrowingClosure) {
    companion object : ClickBody()
}

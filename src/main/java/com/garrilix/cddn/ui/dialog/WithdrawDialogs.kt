/*
 * Builds the withdraw pop-ups on one XPopup centre dialog. WithdrawChoiceDialog fills a title, a
 * text and one or two buttons from its constructor, and the three subclasses only fix those texts.
 * Each companion show builds one and pops it, and the caller learns which button was tapped
 * through callback. Tapping outside never closes a pop-up, and closing it any other way never
 * calls callback.
 */
package com.garrilix.cddn.ui.dialog

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.walk.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import me.hgj.jetpackmvvm.ext.view.gone

/**
 * 1 names WeChat; every other value, null included, names Alipay.
 */
private fun payName(payType: Int?) = if (payType == 1) "微信" else "支付宝"

/** A pop-up of the withdraw flow: a title, a text, a yes button and maybe a no button; [callback] hears which was tapped. */
@SuppressLint("ViewConstructor")
open class WithdrawChoiceDialog(
    private val activity: FragmentActivity,
    private val title: String,
    private val content: String,
    private val yes: String,
    private val no: String?,
    private val callback: (Boolean) -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_choice

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvChoiceTitle).text = title
        findViewById<TextView>(R.id.tvChoiceContent).text = content
        findViewById<TextView>(R.id.btnChoiceYes).apply {
            text = yes
            setOnClickListener { answer(true) }
        }
        findViewById<TextView>(R.id.btnChoiceNo).apply {
            // A null no hides the second button, so only true can come back.
            text = no
            if (no == null) gone() else setOnClickListener { answer(false) }
        }
    }

    private fun answer(yes: Boolean) {
        // For either button, the pop-up is dismissed before callback runs.
        dismiss()
        callback(yes)
    }

    /**
     * Returns the shown pop-up so that the caller can dismiss it.
     */
    fun pop(): BasePopupView = XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(this).show()
}

/** Asks to bind the account of [payType] (1 WeChat, else Alipay): true binds, false gives up. */
class BindPayTypeDialog(activity: FragmentActivity, payType: Int, cancelText: String, callback: (Boolean) -> Unit) :
    WithdrawChoiceDialog(activity, "绑定${payName(payType)}", "你的账号还未绑定${payName(payType)}\n绑定成功后方可提现～",
        "去绑定", cancelText, callback) {
    /**
     * show is static for Java callers; cancelText labels the give-up button.
     */
    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, payType: Int, cancelText: String, callback: (Boolean) -> Unit) =
            BindPayTypeDialog(activity, payType, cancelText, callback).pop()
    }
}

/** Asks whether the user really gives up the withdraw: true gives up. */
class ConfirmWithdrawDialog(activity: FragmentActivity, callback: (Boolean) -> Unit) :
    WithdrawChoiceDialog(activity, "放弃提现", "确定放弃本次提现吗？", "确定放弃", "继续提现", callback) {
    /**
     * The callback gets true when the user gives up the withdraw and false when they go on.
     */
    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, callback: (Boolean) -> Unit) = ConfirmWithdrawDialog(activity, callback).pop()
    }
}

/** Tells that a withdraw went through. */
class NewTwoWithdrawSuccessDialog(activity: FragmentActivity, result: WithdrawResult, callback: (Boolean) -> Unit) :
    WithdrawChoiceDialog(activity, "提现成功", "${result.money}元已提现到${payName(result.payType)}\n${result.message.orEmpty()}",
        "我知道了", null, callback) {
    /**
     * money 5, payType 1 and a null message give 5元已提现到微信 followed by an empty line.
     */
    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, result: WithdrawResult, callback: (Boolean) -> Unit) =
            NewTwoWithdrawSuccessDialog(activity, result, callback).pop()
    }
}

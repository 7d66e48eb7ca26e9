/*
 * Lets the user pick a withdrawal method, WeChat as 1 or Alipay as 2, and reports the outcome
 * through onPayTypeSelected. onCreate binds the inflated layout, shows the minimum amount from
 * AppConfig, starts with the second option selected to match payType's initial 2, and wires the
 * buttons. Option clicks update payType and swap the selection and check marks. Confirm dismisses
 * and reports payType, and cancel dismisses and reports 0.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSelectPayTypeBinding
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AppConfig

/**
 * 选择提现方式弹窗
 */
@SuppressLint("ViewConstructor")
class WithdrawSelectPayTypeDialog(
    activity: Activity, 
    amount: Double,
    private val onPayTypeSelected: (Int) -> Unit
) : CenterPopupView(activity) {

    /**
     * 支付方式 1 微信 2支付宝
     */
    var payType = 2

    /**
     * The popup base inflates this layout as contentView, which onCreate then binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_select_pay_type
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("tester", "onDestroy---")
    }

    override fun onCreate() {
        super.onCreate()
        
        // 使用DataBindingUtil绑定布局
        DataBindingUtil.bind<DialogWithdrawSelectPayTypeBinding>(contentView)?.apply {
            // 设置提示文本
            val minMoney = AppConfig.mAppConfigBean.wx_smallest_money.toFloatOrNull() ?: 0.1f
            // An unparsable config string falls back to 0.1. A parsed "5" prints as "最低5.0元"
            // because the value is a Float.
            minMoneyText.text = "最低${minMoney}元"
            
            // 初始化选中状态 - 支付宝选中
            cancelButton.setOnClickListener(::onCancelClicked)
            optionFirst.isSelected = true 
            optionSecond.isSelected = true
            optionFirst.isSelected = false
            // After these lines the second option is selected and its check mark shown, so the UI
            // agrees with payType = 2.
            checkSecond.visibility = View.VISIBLE

            // 设置选项点击事件
            optionFirst.setOnClickListener { onFirstOptionClicked(this, it) }
            // Both handlers receive the binding so each can update the views of both options.
            optionSecond.setOnClickListener { onSecondOptionClicked(this, it) }

            // 确认按钮事件
            confirmButton.setOnClickListener(::onConfirmClicked)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        Log.e("tester", "onDismiss---")
    }

    fun setChecked(checked: Boolean) {
    }

    /**
     * 取消按钮点击事件
     */
    private fun onCancelClicked(view: View) {
        // Cancel reports 0, which differs from the 1 and 2 sent on confirm, so the caller can tell
        // a cancel from a choice.
        dismiss()
        onPayTypeSelected(0)
    }

    /**
     * 第一个选项(微信)点击事件
     */
    private fun onFirstOptionClicked(binding: DialogWithdrawSelectPayTypeBinding, view: View) {
        // payType is set before the views so that a following confirm reads this choice. Together
        // the two handlers keep exactly one option selected and one check mark visible.
        payType = 1
        binding.apply {
            optionSecond.isSelected = false
            optionFirst.isSelected = true
            checkFirst.visibility = View.VISIBLE
            checkSecond.visibility = View.GONE
        }
    }

    /**
     * 第二个选项(支付宝)点击事件
     */
    private fun onSecondOptionClicked(binding: DialogWithdrawSelectPayTypeBinding, view: View) {
        payType = 2
        binding.apply {
            optionSecond.isSelected = true
            optionFirst.isSelected = false
            checkSecond.visibility = View.VISIBLE
            checkFirst.visibility = View.GONE
        }
    }

    /**
     * 确认按钮点击事件
     */
    private fun onConfirmClicked(view: View) {
        // Either branch dismisses before reporting. Any payType other than 2 is reported as 1.
        if (payType == 2) {
            dismiss()
            onPayTypeSelected(2)
        } else {
            dismiss()
            onPayTypeSelected(1)
        }
    }
}

/*
 * Shows the result popup after a withdrawal over a dimmed background: the amount with a plus sign,
 * a pay-type icon, an HTML message and a tip line. Constructor values are kept in private fields
 * that onCreate reads when binding the layout. onShow then enlarges the content height. Each
 * button dismisses the popup before passing 1 for confirm or 0 for close to the callback.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawSuccessNewBinding
import com.garrilix.common.app.AppConstants
import com.garrilix.common.utils.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView

/**
 * 提现成功弹窗
 */
@SuppressLint("ViewConstructor")
class WithdrawSuccessNewDialog(
    activity: Activity,
    amount: Float,
    payType: Int,
    message: String?,
    tipText: String?,
    callback: (Int) -> Unit
) : CenterPopupView(activity) {

    /**
     * 提现金额
     */
    private var amount: Float = amount
    
    /**
     * 1.微信 2. 支付宝
     */
    private var payType: Int = payType
    
    /**
     * 提示信息
     */
    private var message: String? = message
    
    /**
     * 提现提示
     */
    private var tipText: String? = tipText
    
    /**
     * 结果回调
     */
    private var callback: ((Int) -> Unit)? = callback

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_success_new
    }

    /**
     * Width is capped at the pixel size ScreenUtils gives for the design width.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.widthPx(AppConstants.DESIGN_WIDTH)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        
        // 设置弹窗透明度和背景
        dialog?.let { dialog ->
            val attributes = dialog.window?.attributes
            // This only runs when the popup has a dialog, and the !! requires that dialog to have
            // a window.
            attributes!!.dimAmount = 0.7f
            dialog.window?.attributes = attributes
            // FLAG_DIM_BEHIND makes the window apply dimAmount, so the content behind is darkened
            // by 0.7 on a scale from 0 (no dim) to 1 (black).
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        
        // 使用DataBindingUtil绑定布局
        DataBindingUtil.bind<DialogWithdrawSuccessNewBinding>(contentView)?.apply {
            Log.e("tester", "moneyTv:$moneyTv")
            
            // 设置基本信息
            moneyTv.text = "+$amount"
            
            // 根据支付类型设置图标
            val payTypeIcon = if (payType == 2) R.mipmap.icon_success_zfb else R.mipmap.icon_success_wx
            // Pay type 2 uses icon_success_zfb and any other value uses icon_success_wx. The zeros
            // leave the other three drawable slots empty.
            payTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(payTypeIcon, 0, 0, 0)
            
            // 设置消息内容
            messageText.text = Html.fromHtml("收到一个新的提现任务<br>$message")
            // The left side is the binding's TextView and the right side is the class field. The
            // field needs the qualified this because the binding's apply scope shadows the name.
            this.tipText.text = this@WithdrawSuccessNewDialog.tipText

            // 设置按钮点击事件
            closeButton.setOnClickListener(::onCloseClicked)
            confirmButton.setOnClickListener(::onConfirmClicked)
        }
    }
    
    /**
     * 确认按钮点击事件
     */
    private fun onConfirmClicked(view: View) {
        // callback is only assigned from the non-null constructor argument, so the !! always
        // holds.
        dismiss()
        // Confirm reports 1 and close reports 0.
        callback!!.invoke(1)
    }
    
    /**
     * 关闭按钮点击事件
     */
    private fun onCloseClicked(view: View) {
        dismiss()
        callback!!.invoke(0)
    }

    override fun onShow() {
        // 显示时的回调
        super.onShow()
        
        // 设置弹窗内容区的高度，额外增加100像素的空间
        popupContentView.layoutParams.apply {
            // This is set after super.onShow. If heightPx returned 1200 px, the content would
            // become 1300 px tall.
            height = ScreenUtils.heightPx(AppConstants.DESIGN_WIDTH) + 100
            // Reassigning layoutParams makes the view pick up the new height.
            popupContentView.layoutParams = this
        }
    }
}

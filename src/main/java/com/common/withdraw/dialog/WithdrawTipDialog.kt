/*
 * Tells the user why a withdrawal cannot go ahead, choosing its title and message from type. A
 * type of 0 means the red-packet balance is too low, and any other value means today's
 * fast-withdrawal count is used up. Setup mirrors the success popup: a 0.7 dim behind the dialog,
 * width capped from the design width, and content height enlarged in onShow. Both buttons dismiss
 * the popup and report 0.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.garrilix.common.app.AppConstants
import com.garrilix.common.utils.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView

/**
 * 提现提示弹窗
 */
@SuppressLint("ViewConstructor")
class WithdrawTipDialog(
    activity: Activity,
    private val type: Int,
    private val callback: (Int) -> Unit
) : CenterPopupView(activity) {

    /**
     * 确认按钮点击事件
     */
    private fun onConfirmClicked(view: View) {
        // Confirm and close both report 0, so the callback cannot tell them apart.
        dismiss()
        callback(0)
    }
    
    /**
     * 关闭按钮点击事件
     */
    private fun onCloseClicked(view: View) {
        dismiss()
        callback(0)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_tip
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.widthPx(AppConstants.DESIGN_WIDTH)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        
        // 设置弹窗透明度和背景
        dialog?.let { dialog ->
            val attributes = dialog.window?.attributes
            // Once a dialog is present, the !! requires its window to exist.
            attributes!!.dimAmount = 0.7f
            dialog.window?.attributes = attributes
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        
        // 使用DataBindingUtil绑定布局
        DataBindingUtil.bind<DialogWithdrawTipBinding>(contentView)?.apply {
            // 根据类型设置标题和内容文本
            val title = if (type == 0) "账户红包余额不足" else "可提现次数不足"
            // Any type other than 0, such as 1, selects the count-exhausted text. The \n forces a
            // line break inside the message.
            val content = if (type == 0) {
                "赚更多红包再来提现吧~"
            } else {
                "今日“极速提现”提现次数已\n用完，明日再来提现吧~"
            }

            titleText.text = title
            contentText.text = content

            // 设置按钮点击事件
            closeButton.setOnClickListener(::onCloseClicked)
            confirmButton.setOnClickListener(::onConfirmClicked)
        }
    }

    override fun onShow() {
        // 显示时的回调
        super.onShow()
        
        // 设置弹窗内容区的高度，额外增加100像素的空间
        popupContentView.layoutParams.apply {
            // This is the same sizing as the success popup: the height ScreenUtils gives for the
            // design width plus 100 px.
            height = ScreenUtils.heightPx(AppConstants.DESIGN_WIDTH) + 100
            popupContentView.layoutParams = this
        }
    }
}

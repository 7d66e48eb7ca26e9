/*
 * Holds the views of the withdraw dialogs, each found once by id when DataBinderMapperImpl builds
 * the binding from its root. None of these classes override bind(), so the dialogs write text and
 * listeners into the fields directly. @JvmField makes each field a plain public field for Java
 * callers. Every id must exist in its layout, because a null from findViewById stored in a
 * non-null property throws at construction.
 */
package com.common.withdraw.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.common.withdraw.R

/**
 * The mapper reaches these classes through the com.common.withdraw entry of its package list.
 */
class DialogWithdrawBindPayBinding(root: View) : LayoutBinding(root) {
    @JvmField val ivPayIcon: ImageView = root.findViewById(R.id.iv_pay_icon)
    @JvmField val tvTitle: TextView = root.findViewById(R.id.tv_title)
    @JvmField val tvContent: TextView = root.findViewById(R.id.tv_content)
    @JvmField val btnLater: View = root.findViewById(R.id.btn_later)
    @JvmField val btnBind: View = root.findViewById(R.id.btn_bind)
}

/**
 * Built for the layout tag dialog_withdraw_tip, since the mapper capitalises each underscored word
 * and appends Binding.
 */
class DialogWithdrawTipBinding(root: View) : LayoutBinding(root) {
    @JvmField val titleText: TextView = root.findViewById(R.id.title_text)
    @JvmField val contentText: TextView = root.findViewById(R.id.content_text)
    @JvmField val closeButton: View = root.findViewById(R.id.close_button)
    @JvmField val confirmButton: View = root.findViewById(R.id.confirm_button)
}

class DialogWithdrawSelectPayTypeBinding(root: View) : LayoutBinding(root) {
    @JvmField val minMoneyText: TextView = root.findViewById(R.id.min_money_text)
    @JvmField val cancelButton: View = root.findViewById(R.id.cancel_button)
    @JvmField val optionFirst: View = root.findViewById(R.id.option_first)
    @JvmField val optionSecond: View = root.findViewById(R.id.option_second)
    @JvmField val checkFirst: View = root.findViewById(R.id.check_first)
    @JvmField val checkSecond: View = root.findViewById(R.id.check_second)
    @JvmField val confirmButton: View = root.findViewById(R.id.confirm_button)
}

class DialogWithdrawSuccessNewBinding(root: View) : LayoutBinding(root) {
    @JvmField val moneyTv: TextView = root.findViewById(R.id.money_tv)
    @JvmField val payTypeText: TextView = root.findViewById(R.id.pay_type_text)
    @JvmField val messageText: TextView = root.findViewById(R.id.message_text)
    @JvmField val tipText: TextView = root.findViewById(R.id.tip_text)
    @JvmField val closeButton: View = root.findViewById(R.id.close_button)
    @JvmField val confirmButton: View = root.findViewById(R.id.confirm_button)
}

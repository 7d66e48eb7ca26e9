/*
 * Shows a centred popup, as wide as the screen, that asks the user to bind a payment account.
 * payType 2 selects one icon and name, and any other value selects the other. The bind button
 * passes payType to callback and the later button runs the optional cancelCallback; both then
 * dismiss the popup.
 */
package com.common.withdraw.dialog

import android.annotation.SuppressLint
import android.app.Activity

import androidx.databinding.DataBindingUtil

import com.common.withdraw.R
import com.common.withdraw.databinding.DialogWithdrawBindPayBinding
import com.garrilix.common.app.AppConstants
import com.garrilix.common.utils.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView

/**
 * 绑定支付弹窗
 */
@SuppressLint("ViewConstructor")
class PayBindDialog(
    activity: Activity,
    private val payType: Int,
    private val callback: (payType: Int) -> Unit,
    private val cancelCallback: (() -> Unit)? = null
) : CenterPopupView(activity) {

    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth(AppConstants.context)

    override fun getImplLayoutId(): Int = R.layout.dialog_withdraw_bind_pay

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        // If the binding returns null, the body is skipped and neither button gets a listener.
        DataBindingUtil.bind<DialogWithdrawBindPayBinding>(contentView)?.run {
            ivPayIcon.setImageResource(if (payType == 2) R.mipmap.withdraw_zfb else R.mipmap.withdraw_wx)
            tvTitle.text = "${if (payType == 2) "支付宝" else "微信"}打款失败"
            tvContent.text = "你的账号当前还未绑定${if (payType == 2) "支付宝" else "微信"} \n绑定成功后方可提现～"
            btnLater.setOnClickListener {
                cancelCallback?.invoke()
                dismiss()
            }
            btnBind.setOnClickListener {
                callback.invoke(payType)
                dismiss()
            }
        }
    }
}

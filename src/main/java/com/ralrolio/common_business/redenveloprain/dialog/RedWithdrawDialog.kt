/*
 * Shows a centered popup for a withdrawal and reports the user's choice to the caller as an Int.
 * onCreate binds the inflated layout, picks the icon from payRedPackageType, then wires the close
 * and confirm views, each calling callback before dismiss.
 */
package com.ralrolio.common_business.redenveloprain.dialog

import android.annotation.SuppressLint
import android.app.Activity
import androidx.databinding.DataBindingUtil
import com.ralrolio.common_business.R
import com.ralrolio.common_business.databinding.DialogRedWithdrawBinding
import com.lxj.xpopup.core.CenterPopupView
import unnamed.setSingleClickListener

/**
 * 提现弹窗
 */
@SuppressLint("ViewConstructor")
class RedWithdrawDialog(
    activity: Activity,
    private val payRedPackageType: Int,//1:微信 2:支付宝
    private val callback: (Int) -> Unit

) : CenterPopupView(activity) {

    /**
     * Stays null until onCreate binds popupImplView.
     */
    var binding: DialogRedWithdrawBinding? = null
    override fun getImplLayoutId(): Int = R.layout.dialog_red_withdraw

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)

        binding?.apply {
            // Only 2 selects red_zfb_small; any other value, including 1, gets icon_wx.
            if (payRedPackageType == 2) {
                tvInformation.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.red_zfb_small,
                    0,
                    0,
                    0
                )
            } else {
                tvInformation.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.mipmap.icon_wx,
                    0,
                    0,
                    0
                )
            }
            // Close reports 0 and confirm reports 1.
            imgClose.setOnClickListener {
                callback(0)
                dismiss()
            }
            ensureTv.setSingleClickListener(500L) {
                callback(1)
                dismiss()
            }
        }
    }
}

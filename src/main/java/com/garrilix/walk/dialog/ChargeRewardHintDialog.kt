/*
 * Shows a centered hint popup that loads an ad into fl_ad_container when it is created and closes
 * through its OK button.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.garrilix.ad.msdk.helper.ADHelper
import com.garrilix.walk.R
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AdSlotConfig

@SuppressLint("ViewConstructor")
class ChargeRewardHintDialog(
    private val activity: Activity,
    private val confirmCallback: Runnable
) : CenterPopupView(activity) {

    override fun getPopupWidth(): Int = 0

    override fun getPopupHeight(): Int =  0

    override fun getImplLayoutId(): Int = R.layout.dialog_charge_reawrd_hint

    override fun onCreate() {
        super.onCreate()
        val config = AdSlotConfig(
            adSceneDesc = "充电赚金币弹窗底部"
        )
        // The ad is requested on each creation and tagged with the scene description above.
        ADHelper.loadAd(
            activity,
            findViewById<FrameLayout>(R.id.fl_ad_container),
            config
        )

        findViewById<View>(R.id.ok_btn).setOnClickListener {
            // The callback runs before dismiss, so it executes while the popup is still showing.
            confirmCallback.run()
            dismiss()
        }
    }



}

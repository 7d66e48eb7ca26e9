package com.garrilix.ad.msdk.helper

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import unnamed.AdSlotConfig

/** Stand-in for the ad SDK's banner loader: a plain placeholder fills the container. */
object ADHelper {
    fun loadAd(activity: Activity, container: FrameLayout, config: AdSlotConfig) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.LTGRAY)
            contentDescription = config.adSceneDesc
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200))
    }
}

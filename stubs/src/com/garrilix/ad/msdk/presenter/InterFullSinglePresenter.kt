package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import unnamed.InterAdCallback

/**
 * Stand-in for the ad SDK's interstitial player: no ad is fetched; each one is reported (log tag
 * "AdStandIn") as shown and closed.
 */
class InterFullSinglePresenter private constructor() {

    fun show(adId: Int, activity: Activity?) = showAd(adId, null, activity)

    fun showAd(adId: Int, callback: InterAdCallback?, activity: Activity?) {
        Log.d(BestInterFullRewardAdPresenter.TAG, "interstitial $adId")
        main.post {
            callback?.onAdShow()
            callback?.onAdClose()
        }
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())
        private val instance by lazy { InterFullSinglePresenter() }

        fun getInstance(activity: Activity?) = instance
    }
}

package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import unnamed.InterFullAdCallback
import unnamed.InterFullAdRequest
import unnamed.RewardAdCallback
import unnamed.RewardAdRequest

/**
 * Stand-in for the ad SDK's reward video and full-screen ad player: no ad is fetched; each ad is
 * reported (log tag "AdStandIn") as shown and closed, a reward video as watched to the end.
 */
class BestInterFullRewardAdPresenter private constructor() {

    fun show(activity: Activity?, config: RewardAdRequest, callback: RewardAdCallback) =
        showAd(activity, config, callback)

    fun showAd(activity: Activity?, config: RewardAdRequest, callback: RewardAdCallback) {
        Log.d(TAG, "reward video ${config.type} ${config.position ?: config.taskId}")
        main.post {
            callback.onAdShow()
            callback.onRewardVerify()
            callback.onAdClose()
        }
    }

    fun showAd(activity: Activity?, config: InterFullAdRequest, callback: InterFullAdCallback) {
        Log.d(TAG, "full screen ad ${config.type} for ${config.from}")
        main.post {
            callback.onAdShow()
            callback.onAdClose()
        }
    }

    companion object {
        const val TAG = "AdStandIn"
        private val main = Handler(Looper.getMainLooper())
        private val instance by lazy { BestInterFullRewardAdPresenter() }

        fun getInstance(activity: Activity?) = instance
    }
}

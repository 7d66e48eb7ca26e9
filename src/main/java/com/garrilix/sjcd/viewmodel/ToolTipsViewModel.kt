package com.garrilix.sjcd.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.Tips
import com.garrilix.common.network.HttpRequester
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResultCallback

class ToolTipsViewModel : BaseViewModel() {
    val tips = MutableLiveData<Tips>()
    val likeResult = MutableLiveData<Pair<Int, Int>>()

    fun like(
        tipId: Int,
        likeType: Int
    ) {
        // Both ids are sent as strings, as the request takes them.
        HttpRequester.create(this).like(tipId.toString(), likeType.toString(), ResultCallback {
            // This posts the tip and the likeType that were sent, not a value from the response.
            likeResult.value = tipId to likeType
        })
    }

    fun requestTips() {
        HttpRequester.create(this).requestTips(ResultCallback<Tips> {
            tips.value = it
        })
    }
}

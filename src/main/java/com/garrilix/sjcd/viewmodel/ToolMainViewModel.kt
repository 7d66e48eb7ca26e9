/*
 * Holds LiveData for a tool home screen, but only the joke is filled here. requestHomeTips posts
 * the joke field of the HomeTips response, or null when the response itself is null.
 */
package com.garrilix.sjcd.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.ChargeRecord
import com.garrilix.common.bean.HomeTips
import com.garrilix.common.network.HttpRequester
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResultCallback

class ToolMainViewModel : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val chargeRecords = MutableLiveData<List<ChargeRecord>>()
    val recentChargeRecords = MutableLiveData<List<ChargeRecord>>()
    val joke = MutableLiveData<String?>()

    fun requestHomeTips() {
        HttpRequester.create(this).requestHomeTips(ResultCallback<HomeTips> {
            joke.value = it?.joke
        })
    }
}

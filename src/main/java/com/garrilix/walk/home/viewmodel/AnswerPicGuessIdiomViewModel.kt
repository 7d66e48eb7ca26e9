/*
 * Holds the idiom game's server state as LiveData for the screen. reload fetches a question and
 * keeps its id. loadNext sends that id as the answer, so reload must succeed first, or id 0 is
 * sent. reportClick claims rewards. All three go through request, which posts the path and params
 * via HttpRequester and parses the reply into the given class.
 */
package com.garrilix.walk.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.network.HttpRequester
import com.garrilix.common.utils.ToastHelper
import com.garrilix.walk.home.model.PicGuessBean
import com.garrilix.walk.home.model.TopRewardBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResultCallback

/** 看图猜成语: the current question, the props and red packets shown on the game screen. */
class AnswerPicGuessIdiomViewModel : BaseViewModel() {
    val picGuessData = MutableLiveData<PicGuessBean>()
    val requestResult = MutableLiveData<Any>()
    val topRewardData = MutableLiveData<TopRewardBean>()
    val redNum = MutableLiveData<Int>()
    val withdrawalLimit = MutableLiveData<String>()
    val progressText = MutableLiveData<String>()
    val questionCountText = MutableLiveData<String>()
    val topic = MutableLiveData<String?>()
    val progressPercent = MutableLiveData<Int>()
    val tipCount = MutableLiveData<Int>()
    val tipEnabled = MutableLiveData<Boolean>()
    val removeCount = MutableLiveData<Int>()
    val removeEnabled = MutableLiveData<Boolean>()
    val redPacket1 = MutableLiveData<Boolean>()
    val redPacket2 = MutableLiveData<Boolean>()
    val redPacket3 = MutableLiveData<Boolean>()
    val redPacket4 = MutableLiveData<Boolean>()
    private var questionId = 0

    fun reload() = request("idiom/question", emptyMap(), PicGuessBean::class.java) {
        // Stored before picGuessData is set, so an observer that reacts by calling loadNext
        // already sees the new id.
        questionId = it.qestion.id
        picGuessData.value = it
    }

    /** The current question was answered right; the screen then reloads. */
    fun loadNext() = request("idiom/answer", mapOf("id" to questionId), Any::class.java) {
        requestResult.value = it
    }

    /** Claims a reward: "cai" a red packet of the day, "one" or "all" a finished range's red packet. */
    fun reportClick(type: String, extra: String = "0") =
        request("idiom/report", mapOf("type" to type, "extra" to extra), TopRewardBean::class.java) {
            topRewardData.value = it
        }

    /**
     * type selects the class the reply is parsed into; done runs with that parsed value.
     */
    private fun <T> request(path: String, params: Map<String, Any?>, type: Class<T>, done: (T) -> Unit) =
        HttpRequester.create(this).post(path, params, type, object : ResultCallback<T>({ if (it != null) done(it) }) {
            // On failure only msg is shown, and every LiveData keeps its last value.
            override fun onFail(msg: String?, method: Int) = ToastHelper.showToast(msg)
        })
}

/*
 * Loads one game-task tab's list and claims task rewards, posting each outcome to a LiveData for
 * its observers. The load posts SUCCESS, EMPTY or ERROR, while a claim posts its reply unchanged,
 * null included. taskMap is a per-tab cache with nullable keys; nothing in this class writes to
 * it, and DialogGameTaskBinding reads it when a reply comes back empty.
 */
package com.garrilix.answer.mvvm.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.bean.qcjb.GameTaskResultBean
import com.garrilix.common.network.ApiResponse
import com.garrilix.common.network.HttpRequester
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.ResultCallback

class AnswerHomeViewModel : BaseViewModel() {
    val taskListResult = MutableLiveData<ApiResponse<GameTaskBean.Result>>()
    val rewardResult = MutableLiveData<GameTaskResultBean.Result?>()

    /** Each tab's last loaded task list, by tab type. */
    val taskMap: MutableMap<Int?, List<GameTaskBean.Result.TaskItemBean>?> = HashMap()

    /** Loads tab [type]'s tasks: SUCCESS with them, EMPTY when there are none, ERROR on a failure. */
    fun loadTasks(type: String) = HttpRequester.create(this).post("answer/taskList", mapOf("type" to type),
        GameTaskBean.Result::class.java, object : ResultCallback<GameTaskBean.Result>() {
            override fun onSuccess(data: GameTaskBean.Result?, method: Int) {
                // type must be a decimal string: 1 stamps tabType 1, and a non-number throws here.
                data?.tabType = type.toInt()
                // A null reply or an empty list posts EMPTY, so the !! only runs on a non-null
                // result.
                taskListResult.value =
                    if (data?.taskList.isNullOrEmpty()) ApiResponse.empty() else ApiResponse.success(data!!)
            }

            override fun onFail(msg: String?, method: Int) {
                // msg may be null and is passed on unchanged.
                taskListResult.value = ApiResponse.error(msg)
            }
        })

    /** Claims a claimable task's reward. */
    fun receiveReward(taskId: String) = HttpRequester.create(this).post("answer/receiveReward",
        mapOf("taskId" to taskId), GameTaskResultBean.Result::class.java,
        ResultCallback<GameTaskResultBean.Result> { rewardResult.value = it })
}

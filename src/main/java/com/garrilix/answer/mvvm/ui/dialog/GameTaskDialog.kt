/*
 * A bottom popup that shows game tasks on two tabs, loads them through the shared view model and
 * lets the user either go to the screen that completes a task or claim its reward. Loaded lists
 * are cached in mVm.taskMap, keyed by tab type, and switching to a tab reuses its cached list.
 * Network results come back through the taskListResult and rewardResult observers. A successful
 * claim marks the row in both the adapter and the cache, then tells the host whether any claimable
 * rows remain. On dismiss the popup may refetch, and it flags the other tab for a fresh load if
 * its cached list still has unfinished tasks.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogGameTaskBinding
import com.garrilix.answer.mvvm.ui.adapter.GameTaskAdapter
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.AppConstants
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.bean.qcjb.GameTaskResultBean
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.network.ApiResponse
import com.garrilix.common.network.Reloadable
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.lxj.xpopup.core.BottomPopupView
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.EventTracker
import unnamed.SizeHelper

@SuppressLint("ViewConstructor")
class GameTaskDialog(
    mContext: Context,
    private val mVm: AnswerHomeViewModel,
    private val goAnswerListener: () -> Unit,
    private val goAnswerWithdraw: () -> Unit,
    private val takeSuccessListener: (Boolean) -> Unit,
    private val goSignInListener: () -> Unit
) : BottomPopupView(mContext), Reloadable {
    /**
     * onDismiss sets this when the cached tab-1 list has a task with status 0. The next switch to
     * tab 1 then loads from the network instead of the cache and clears both flags.
     */
    private var tab1Pending: Boolean = false
    private var tab2Pending: Boolean = false
    private var binding: DialogGameTaskBinding? = null
    /**
     * Holds the row whose claim is in flight, together with selectedIndex. onRewardReceived uses
     * both to mark that row as status 2.
     */
    private var selectedTask: GameTaskBean.Result.TaskItemBean? = null
    private val gameTaskAdapter by lazy { GameTaskAdapter() }
    /**
     * Starts true, so the first dismiss refetches once. The sign-in path sets it again.
     */
    private var needsDataReload = true
    private var selectedIndex: Int = -1

    override fun getImplLayoutId(): Int = R.layout.dialog_game_task

    override fun onCreate() {
        super.onCreate()
        binding = DataBindingUtil.bind(popupImplView)
        binding?.apply {
            handler = this@GameTaskDialog
            // Tab 1 is selected first. getData sends this value as the task type.
            type = 1
            viewModel = mVm
            tabClick = TabClickHandler()

            refreshLayout.setOnRefreshListener {
                getData()
                // The spinner stops when onDataLoaded runs, or after 4 seconds if no result
                // arrives.
                root.postDelayed({ refreshLayout.isRefreshing = false }, 4000)
            }
        }

        setupRecycler()
        observeData()
        getData()
    }

    private fun setupRecycler() {
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LinearSpacingItemDecoration(SizeHelper.dp(8), 0, false))
            adapter = gameTaskAdapter
        }

        // 设置点击监听
        gameTaskAdapter.addChildClickViewIds(R.id.stv_btn)
        gameTaskAdapter.setOnItemChildClickListener { _, view, position ->
            if (!ClickUtils.isClickAllowed()) return@setOnItemChildClickListener
            val item = gameTaskAdapter.getItem(position)

            if (view.id == R.id.stv_btn) {
                // 0：未完成，1：可领取
                when (item.status) {
                    0 -> {
                        when (item.type) {
                            2, 4, 7 -> {
                                dismiss()
                                goAnswerListener()
                            }

                            8 -> {
                                dismiss()
                                goAnswerWithdraw()
                            }

                            1 -> {
                                dismiss()
                                // The sign-in screen can change task states, so the next dismiss
                                // is made to refetch.
                                needsDataReload = true
                                goSignInListener()
                            }
                        }
                    }

                    1 -> {
                        selectedTask = gameTaskAdapter.getItem(position)
                        selectedIndex = position
                        EventTracker.getInstance().track(
                            AppConstants.TASK_LIST_PAGE,
                            "cgtasklist_dlqbutton_click"
                        )
                        mVm.receiveReward(selectedTask?.id.toString())
                    }
                }
            }
        }
    }

    private fun observeData() {
        mVm.apply {
            taskListResult.observe(this@GameTaskDialog, ::onDataLoaded)
            rewardResult.observe(this@GameTaskDialog, ::onRewardReceived)
        }
    }

    private fun onDataLoaded(response: ApiResponse<GameTaskBean.Result>) {
        // A list loaded for a tab that is no longer shown is dropped.
        if ((response.data?.tabType ?: binding?.type) != binding?.type) return
        binding?.refreshLayout?.isRefreshing = false
        binding?.response = response
        when (response.status) {
            Status.SUCCESS -> {
                binding?.recyclerView?.visible()
                val dataBean = response.data?.taskList
                // The cache key is the current tab, the one the list was loaded for.
                mVm.taskMap[binding?.type] = dataBean
                gameTaskAdapter.setList(dataBean)

            }

            // An empty response keeps showing this tab's cached list if there is one. Otherwise
            // the recycler is left as it was.
            Status.EMPTY -> {
                val taskMap = mVm.taskMap
                if (!taskMap[binding?.type].isNullOrEmpty()) {
                    gameTaskAdapter.setList(taskMap[binding?.type])
                    binding?.recyclerView?.visible()
                }
            }

            else -> {}
        }
    }

    private fun onRewardReceived(result: GameTaskResultBean.Result?) {
        result?.let {
            selectedTask?.apply { status = 2 }
            // The cached entry is updated too, so switching tabs and back does not show the row as
            // claimable again.
            mVm.taskMap[binding?.type]?.get(selectedIndex)?.status = 2
            gameTaskAdapter.setData(selectedIndex, selectedTask!!)
            // Clearing the result stops the same reward from being handled twice. The null value
            // then passes through let without effect.
            mVm.rewardResult.value = null
            ToastHelper.show("恭喜您领了${it.red}元")
            // 看看是否还有未领取的
            val claimable = gameTaskAdapter.data.filter { task ->
                task.status == 1
            }
            // false keeps the popup open because other rewards wait. true follows dismiss once
            // none remain.
            if (claimable.isNotEmpty()) {
                takeSuccessListener(false)
            } else {
                dismiss()
                takeSuccessListener(true)
            }

        }
    }


    private fun getData() {
        // Sends the current tab as text, for example "2".
        mVm.loadTasks(binding?.type.toString())
    }

    inner class TabClickHandler {
        fun onTab2Click() = onTabSelected(2)
        fun onTab1Click() = onTabSelected(1)
    }

    private fun onTabSelected(type: Int) {
        // Tapping the tab already shown does nothing.
        if (binding?.type == type) return

        binding?.type = type
        // && binds tighter than ||, so this is true only when the chosen tab has its own pending
        // flag.
        if (type == 1 && tab1Pending || type == 2 && tab2Pending) {
            tab1Pending = false
            tab2Pending = false
            getData()
            return
        }
        val cachedData = mVm.taskMap[type]
        if (cachedData.isNullOrEmpty()) {
            binding?.recyclerView?.gone()
            getData()
        } else {
            // The cached list is posted through taskListResult, so it takes the same onDataLoaded
            // path as a network result.
            mVm.taskListResult.value = ApiResponse.success(GameTaskBean.Result(cachedData))
        }
    }

    /**
     * Reloadable hook that refetches the current tab.
     */
    override fun reloadData() {
        getData()
    }

    override fun onDismiss() {
        super.onDismiss()
        //如果有未完成的任务，则刷新
        val hasUnfinished = gameTaskAdapter.data.any { task ->
            task.status == 0
        }
        // Any unfinished row on the current tab forces a refetch, even if no reload was scheduled.
        if (hasUnfinished) {
            needsDataReload = true
        }
        if (needsDataReload) {
            needsDataReload = false
            getData()
        }
        // Picks the tab not shown: 2 when tab 1 is current, otherwise 1.
        val otherType = if (binding?.type == 1) 2 else 1
        if (mVm.taskMap.isNotEmpty()) {
            val unfinished = mVm.taskMap[otherType]?.filter { task ->
                task.status == 0
            }
            if (!unfinished.isNullOrEmpty()) {
                if (otherType == 1)
                    tab1Pending = true
                else
                    tab2Pending = true
            }
        }

    }
}

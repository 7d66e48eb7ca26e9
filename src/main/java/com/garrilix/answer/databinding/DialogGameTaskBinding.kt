/*
 * Binds the game-task sheet. Each of its five variables calls changed() when assigned, which
 * schedules a rebind; the rebind runs bind(), which redraws the tab states and the status line
 * from the latest values. List rows use ItemGameTaskBinding, which has no bind() and is filled by
 * GameTaskAdapter.
 */
package com.garrilix.answer.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.LayoutBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.network.ApiResponse
import com.garrilix.common.network.Reloadable
import com.garrilix.common.network.Status

class DialogGameTaskBinding(root: View) : LayoutBinding(root) {
    @JvmField val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refreshLayout)
    @JvmField val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)
    @JvmField val tvTaskTab1: TextView = root.findViewById(R.id.tvTaskTab1)
    @JvmField val tvTaskTab2: TextView = root.findViewById(R.id.tvTaskTab2)
    @JvmField val tvTaskState: TextView = root.findViewById(R.id.tvTaskState)
    var handler: Reloadable? = null
        set(value) { field = value; changed() }
    var type: Int? = null
        set(value) { field = value; changed() }
    var viewModel: AnswerHomeViewModel? = null
        set(value) { field = value; changed() }
    var tabClick: GameTaskDialog.TabClickHandler? = null
        set(value) { field = value; changed() }
    var response: ApiResponse<GameTaskBean.Result>? = null
        set(value) { field = value; changed() }

    override fun bind() {
        // A type of 1 selects the first tab and 2 the second; any other value, null included,
        // selects neither.
        tvTaskTab1.isSelected = type == 1
        tvTaskTab2.isSelected = type == 2
        // The colour follows isSelected as set just above, so this line must stay after those two.
        for (tab in listOf(tvTaskTab1, tvTaskTab2)) tab.setTextColor(if (tab.isSelected) 0xFFE53935.toInt() else -0x666667)
        tvTaskTab1.setOnClickListener { tabClick?.onTab1Click() }
        tvTaskTab2.setOnClickListener { tabClick?.onTab2Click() }
        // A null response, as before any load, gives a null status, which hides the line.
        val status = response?.status
        // An empty reply over a cached list shows the list, not the notice.
        val empty = status == Status.EMPTY && viewModel?.taskMap?.get(type).isNullOrEmpty()
        // Example: with type 2, status EMPTY and taskMap[2] null, empty is true and the line
        // shows; if taskMap[2] holds three tasks, the line stays gone. ERROR shows the line
        // regardless of the cache.
        tvTaskState.visibility = if (empty || status == Status.ERROR) View.VISIBLE else View.GONE
        // The failure text is set on ERROR and also whenever the line is hidden; only the empty
        // case uses the refresh text.
        tvTaskState.text = if (empty) "暂无任务，点击刷新" else "加载失败，点击重试"
        // Tapping either notice asks handler to reload.
        tvTaskState.setOnClickListener { handler?.reloadData() }
    }
}

class ItemGameTaskBinding(root: View) : LayoutBinding(root) {
    @JvmField val tvTaskTitle: TextView = root.findViewById(R.id.tvTaskTitle)
    @JvmField val tvTaskProgress: TextView = root.findViewById(R.id.tvTaskProgress)
    @JvmField val stvBtn: TextView = root.findViewById(R.id.stv_btn)
}

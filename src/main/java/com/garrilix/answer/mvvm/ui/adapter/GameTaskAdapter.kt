/*
 * Fills each game-task row from a TaskItemBean, using the ItemGameTaskBinding that
 * DataBinderMapperImpl builds for item_game_task.
 */
package com.garrilix.answer.mvvm.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.answer.R
import com.garrilix.answer.databinding.ItemGameTaskBinding
import com.garrilix.common.bean.qcjb.GameTaskBean

class GameTaskAdapter : BaseQuickAdapter<GameTaskBean.Result.TaskItemBean, BaseDataBindingHolder<ItemGameTaskBinding>>(
    R.layout.item_game_task
) {
    override fun convert(holder: BaseDataBindingHolder<ItemGameTaskBinding>, item: GameTaskBean.Result.TaskItemBean) {
        // A row without a binding is left untouched.
        holder.dataBinding?.run {
            tvTaskTitle.text = item.title
            // finish_num 2, need_num 5 and red 0.3 give 进度 2/5  奖励0.3元; a null red prints as null.
            tvTaskProgress.text = "进度 ${item.finish_num}/${item.need_num}  奖励${item.red}元"
            // 0 去完成, 1 领取, 2 已领取
            stvBtn.text = when (item.status) {
                0 -> "去完成"
                1 -> "领取"
                else -> "已领取"
            }
            // Any status other than 0 or 1 gets the third label and colour, the same as 2.
            stvBtn.setBackgroundColor(
                when (item.status) {
                    0 -> 0xFFFF9800
                    1 -> 0xFFE53935
                    else -> 0xFFBDBDBD
                }.toInt()
            )
        }
    }
}

/*
 * Binds each task row of the floating dialog. It loads the icon, sets the title, the HTML content
 * and the button label, shows progress as text and as a bar, then styles the action button by
 * status. Rows are reused, so each branch sets every view it touches.
 */
package com.garrilix.walk.adapter

import android.text.Html
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.common.bean.HomeFloatItemBean
import com.garrilix.walk.R
import com.garrilix.walk.databinding.ItemDialogHomeFloatBinding
import unnamed.ImageLoader

class HomeFloatItemAdapter :
    BaseQuickAdapter<HomeFloatItemBean, BaseDataBindingHolder<ItemDialogHomeFloatBinding>>(
        R.layout.item_dialog_home_float
    ) {
    override fun convert(holder: BaseDataBindingHolder<ItemDialogHomeFloatBinding>, item:HomeFloatItemBean) {
        holder.dataBinding?.run {
            // A null icon becomes an empty string, so ImageLoader receives a non-null String.
            val icon = item.icon ?: ""
            ImageLoader.load(context, icon, itemCoverIv)
            tvTitle.text = item.title
            tvContent.text = Html.fromHtml(item.content)
            // A finishNum at or below zero shows as 0. For example, finishNum -1 and needNum 5
            // gives "0/5".
            tvProgress.text = "${if (item.finishNum!! <= 0) 0 else item.finishNum}/${item.needNum}"
            btnAction.text = item.btnContent
            // This guard skips the division when needNum is null or 0. In that case progress is
            // 0, not what a reused row showed before.
            if ((item.needNum ?: 0) > 0) {
                // The 1f turns this into floating-point division, and toInt truncates it. For
                // example, finishNum 3 and needNum 7 gives 300f/7 ≈ 42.86, so 42.
                progressBar.progress = (((item.finishNum ?: 0)*100*1f)/(item.needNum!!)).toInt()
            } else {
                progressBar.progress = 0
            }
            // Statuses 0 and 1 keep the button enabled with different backgrounds. Status 2 hides
            // the content and disables the button.
            when (item.status) {
                0 -> {
                    tvContent.visibility = View.VISIBLE
                    btnAction.setBackgroundResource(R.mipmap.home_float_task_to_finish)
                    btnAction.isEnabled = true
                }
                1 -> {
                    tvContent.visibility = View.VISIBLE
                    btnAction.setBackgroundResource(R.mipmap.home_float_task_withdraw)
                    btnAction.isEnabled = true
                }
                2 -> {
                    tvContent.visibility = View.GONE
                    btnAction.setBackgroundResource(R.mipmap.home_float_task_tomorrow)
                    btnAction.isEnabled = false
                }
            }
        }
    }
}

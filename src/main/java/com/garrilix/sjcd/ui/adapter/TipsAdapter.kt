/*
 * Fills item_tips rows from Tips.Desc items, showing the text and a like state. The copy and like
 * views are registered so the adapter's child-click listener receives their taps.
 */
package com.garrilix.sjcd.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.common.bean.Tips
import com.garrilix.sjcd.R
import com.garrilix.sjcd.databinding.ItemTipsBinding

class TipsAdapter : BaseQuickAdapter<Tips.Desc, BaseDataBindingHolder<ItemTipsBinding>>(R.layout.item_tips) {
    init {
        addChildClickViewIds(R.id.tv_copy, R.id.view_like)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemTipsBinding>, item: Tips.Desc) {
        holder.dataBinding?.run {
            tvText.text = item.text
            // Only a value of exactly 1 marks it selected; 0 or any other value leaves it
            // unselected.
            viewLike.isSelected = item.isLike==1
        }
    }
}

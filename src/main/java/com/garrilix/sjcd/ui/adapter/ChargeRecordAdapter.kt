/*
 * Fills each item_charge row from one ChargeRecord, copying its time, status, charge time and
 * electricity strings into the four matching text views.
 */
package com.garrilix.sjcd.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.common.bean.ChargeRecord
import com.garrilix.sjcd.R
import com.garrilix.sjcd.databinding.ItemChargeBinding

class ChargeRecordAdapter : BaseQuickAdapter<ChargeRecord, BaseDataBindingHolder<ItemChargeBinding>>(R.layout.item_charge) {

    override fun convert(holder: BaseDataBindingHolder<ItemChargeBinding>, item: ChargeRecord) {
        // When the holder has no binding, the safe call skips the row.
        holder.dataBinding?.run {
            tvTime.text = item.time
            tvStatus.text = item.status
            tvChargeTime.text = item.chargeTime
            tvElectricity.text = item.electricity
        }
    }
}

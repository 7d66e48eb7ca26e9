/*
 * Two adapters render GuessCharItem lists for the idiom game. One shows the answer boxes, coloured
 * by status; the other shows the character keys, shaded by isEnabled and hidden by isRemoved.
 */
package com.garrilix.walk.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.walk.R
import com.garrilix.walk.home.model.GuessCharItem

/** The four answer boxes: white normal, yellow selected, green right, red wrong. */
class PicGuessIdiomAdapter : BaseQuickAdapter<GuessCharItem, BaseViewHolder>(R.layout.item_pic_guess_idiom_box) {
    override fun convert(holder: BaseViewHolder, item: GuessCharItem) {
        holder.setText(R.id.tvBox, item.text ?: "")
            .setBackgroundColor(R.id.tvBox, Color.parseColor(COLORS[item.status]))
    }

    companion object {
        private val COLORS = arrayOf("#FFFFFF", "#FFD54F", "#81C784", "#E57373")
    }
}

/** The character keys: a used key is greyed, a removed one leaves an empty place. */
class PicGuessIdiomAnswerAdapter :
    BaseQuickAdapter<GuessCharItem, BaseViewHolder>(R.layout.item_pic_guess_idiom_key) {
    override fun convert(holder: BaseViewHolder, item: GuessCharItem) {
        // A null text shows an empty key; a disabled key keeps its character but turns grey.
        holder.setText(R.id.tvKey, item.text)
            .setTextColor(R.id.tvKey, if (item.isEnabled) Color.BLACK else Color.LTGRAY)
            .setBackgroundColor(R.id.tvKey, Color.parseColor(if (item.isEnabled) "#FFF3E0" else "#EEEEEE"))
            .setVisible(R.id.tvKey, !item.isRemoved)
    }
}

/*
 * Shows each Char of an idiom answer as one text cell. convert hands every item to bindWord, which
 * sets tvWord to that single character.
 */
package com.garrilix.walk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.walk.R

/**
 * 看图猜成语
 */
class PicGuessIdiomWordAdapter :
    BaseQuickAdapter<Char, BaseViewHolder>(R.layout.item_dati_result_answer_text) {
    override fun convert(holder: BaseViewHolder, item: Char) {
        bindWord(holder, item)
    }

    protected fun bindWord(helper: BaseViewHolder, word: Char) {
        helper.setText(R.id.tvWord, word.toString())
    }
}

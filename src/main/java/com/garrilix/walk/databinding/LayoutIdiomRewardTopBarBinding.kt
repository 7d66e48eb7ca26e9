/*
 * Does field lookup only: the top bar's views are found once by id, and other code fills them.
 * FragmentAnswerPicGuessIdiomBinding builds one over its include_reward_top_bar view. Every field
 * is non-null, so the included layout must contain all seven ids.
 */
package com.garrilix.walk.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.garrilix.walk.R

/** Binding of layout_idiom_reward_top_bar: level, exp progress and balance after a reward. */
class LayoutIdiomRewardTopBarBinding(root: View) : LayoutBinding(root) {
    @JvmField val flStatusBar: View = root.findViewById(R.id.flStatusBar)
    @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    @JvmField val gpExp: View = root.findViewById(R.id.gpExp)
    @JvmField val tvLevel: TextView = root.findViewById(R.id.tvLevel)
    @JvmField val tvMoney: TextView = root.findViewById(R.id.tvMoney)
    @JvmField val ivRed: ImageView = root.findViewById(R.id.ivRed)
    @JvmField val tvRed: TextView = root.findViewById(R.id.tvRed)
}

/*
 * The view model setter registers 14 observable values by list index, 0 to 13, the same count
 * passed to LayoutBinding. bind copies all of them onto the views, and the click setter wires the
 * four buttons to the handler. The topic image loads only when the topic changes, and prop renders
 * the tip and remove buttons from a count and a flag.
 */
package com.garrilix.walk.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.LayoutBinding
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.walk.R
import com.garrilix.walk.home.fragment.AnswerPicGuessIdiomFragment
import com.garrilix.walk.home.viewmodel.AnswerPicGuessIdiomViewModel
import unnamed.ImageLoader

/** Binding of fragment_answer_pic_guess_idiom: the game screen shows the view model's values. */
class FragmentAnswerPicGuessIdiomBinding(root: View) : LayoutBinding(root, 14) {
    @JvmField val flTranslucent: View = root.findViewById(R.id.flTranslucent)
    @JvmField val ivTopReward: ImageView = root.findViewById(R.id.ivTopReward)
    @JvmField val rvIdiom: RecyclerView = root.findViewById(R.id.rvIdiom)
    @JvmField val rvAnswer: RecyclerView = root.findViewById(R.id.rvAnswer)
    /**
     * The included top bar gets its own binding over the include's root view.
     */
    @JvmField val includeRewardTopBar = LayoutIdiomRewardTopBarBinding(root.findViewById(R.id.include_reward_top_bar))
    val ivIdiomTopic: ImageView = root.findViewById(R.id.ivIdiomTopic)
    val tvIdiomProgress: TextView = root.findViewById(R.id.tvIdiomProgress)
    val tvIdiomLimit: TextView = root.findViewById(R.id.tvIdiomLimit)
    val tvIdiomCount: TextView = root.findViewById(R.id.tvIdiomCount)
    val btnIdiomClose: View = root.findViewById(R.id.btnIdiomClose)
    val btnIdiomReward: TextView = root.findViewById(R.id.btnIdiomReward)
    val btnIdiomTip: TextView = root.findViewById(R.id.btnIdiomTip)
    val btnIdiomRemove: TextView = root.findViewById(R.id.btnIdiomRemove)
    private val pbIdiomProgress: ProgressBar = root.findViewById(R.id.pbIdiomProgress)
    /**
     * The four lid images in order: lids[i] shows redPacket(i+1).
     */
    private val lids = listOf(R.id.ivIdiomRed1, R.id.ivIdiomRed2, R.id.ivIdiomRed3, R.id.ivIdiomRed4)
        .map { root.findViewById<ImageView>(it) }
    /**
     * Topic last given to ImageLoader, so bind loads an image only when the topic changes, not
     * each time another value changes.
     */
    private var shownTopic: String? = null

    var viewModel: AnswerPicGuessIdiomViewModel? = null
        set(value) {
            field = value
            value?.run {
                // The list order sets each value's slot, so reordering moves values between slots.
                // A null view model skips observing but still calls changed.
                listOf(
                    withdrawalLimit, progressText, questionCountText, topic, progressPercent, tipCount, tipEnabled,
                    removeCount, removeEnabled, redPacket1, redPacket2, redPacket3, redPacket4, redNum
                ).forEachIndexed { i, data -> observe(i, data) }
            }
            changed()
        }

    var click: AnswerPicGuessIdiomFragment.ActionHandler? = null
        set(value) {
            field = value
            // Each listener calls the handler captured when it was set; setting null leaves
            // listeners that do nothing.
            btnIdiomClose.setOnClickListener { value?.onCloseClick() }
            btnIdiomRemove.setOnClickListener { value?.onRemoveInterferenceClick() }
            btnIdiomTip.setOnClickListener { value?.onTipClick() }
            btnIdiomReward.setOnClickListener { value?.onRewardClick() }
        }

    /**
     * With no view model bind does nothing and returns Unit.
     */
    override fun bind() = viewModel?.run {
        tvIdiomLimit.text = withdrawalLimit.value
        tvIdiomProgress.text = progressText.value
        // A null count gives null text, which clears the view; 3 gives 再答3领红包.
        tvIdiomCount.text = questionCountText.value?.let { "再答${it}领红包" }
        // On the first bind a null topic equals the initial shownTopic, so no load happens until a
        // topic arrives.
        if (topic.value != shownTopic) {
            shownTopic = topic.value
            ImageLoader.load(root.context, shownTopic, ivIdiomTopic)
        }
        // A null percent shows an empty bar.
        pbIdiomProgress.progress = progressPercent.value ?: 0
        prop(btnIdiomTip, "提示", tipCount.value ?: 0, tipEnabled.value == true)
        prop(btnIdiomRemove, "去除干扰项", removeCount.value ?: 0, removeEnabled.value == true)
        // Only an explicit false shows idiom_red_open; true or null shows idiom_red_closed.
        listOf(redPacket1, redPacket2, redPacket3, redPacket4).forEachIndexed { i, lid ->
            lids[i].setImageResource(if (lid.value == false) R.mipmap.idiom_red_open else R.mipmap.idiom_red_closed)
        }
        // redNum 2 gives 领取(2); null gives 领取(0).
        btnIdiomReward.text = "领取(${redNum.value ?: 0})"
    } ?: Unit

    /** Free uses left, else a video to watch, else used up (dimmed). */
    private fun prop(button: TextView, name: String, count: Int, adEnabled: Boolean) {
        // A count above zero wins over the flag: count 2 gives 提示 ×2. Count 0 with the flag gives
        // 提示 看视频; without it, 提示 已用完 at half opacity.
        button.text = name + if (count > 0) " ×$count" else if (adEnabled) " 看视频" else " 已用完"
        button.alpha = if (count > 0 || adEnabled) 1f else 0.5f
    }
}

/*
 * Runs a four-character idiom guessing game: each result posted to the view model's picGuessData
 * sets the answer, the character keys, the progress texts and the daily prop counts. The player
 * selects one of four input boxes and taps character keys to fill them; once all four are filled
 * the joined text is compared with the answer, and then either the next question is loaded or the
 * boxes are marked wrong and the keys are freed. Free and ad-unlocked counts for tips and
 * interference removal are kept in SpHelper and reset once per day. When free uses run out a
 * reward ad is shown, and a TaskDoneEvent received over EventBus adds the uses or opens a red
 * packet. initData registers for those events and onDetach unregisters.
 */
package com.garrilix.walk.home.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter
import com.garrilix.common.app.AppConstants
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.event.TaskDoneEvent
import com.garrilix.common.event.TaskEventType
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setupRecycler
import com.garrilix.walk.databinding.FragmentAnswerPicGuessIdiomBinding
import com.garrilix.walk.dialog.PicGuessIdiomFinishDialog
import com.garrilix.walk.dialog.PicGuessIdiomNextDialog
import com.garrilix.walk.dialog.PicGuessIdiomRedDialog
import com.garrilix.walk.dialog.PicGuessIdiomTipsDialog
import com.garrilix.walk.dialog.RewardAccountDialog
import com.garrilix.walk.home.adapter.PicGuessIdiomAdapter
import com.garrilix.walk.home.adapter.PicGuessIdiomAnswerAdapter
import com.garrilix.walk.home.model.GuessCharItem
import com.garrilix.walk.home.viewmodel.AnswerPicGuessIdiomViewModel
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DateUtils
import unnamed.EventTracker
import unnamed.RewardAdCallback
import unnamed.RewardAdRequest
import unnamed.SoundPlayer
import unnamed.SpHelper
import unnamed.StatusBarUtils
import unnamed.TranslucentLayoutHelper

/**
 * 答案猜成语
 * 游戏界面
 */
class AnswerPicGuessIdiomFragment :
    BaseDbFragment<AnswerPicGuessIdiomViewModel, FragmentAnswerPicGuessIdiomBinding>() {

    private var topRewardView: View? = null
    /**
     * Correct answer for the current question. It is compared with the four boxes joined in order,
     * and the tip button does nothing while it is shorter than 4 characters.
     */
    private var rightAnswer: String = ""
    /**
     * Server id of the current question, compared with tippedQuestionId so a tip is charged at
     * most once per question.
     */
    private var questionId = 0

    // 是否完成全部
    private var isFinished = false
    /**
     * Set once all four boxes are filled, so key taps are ignored until initEnterAnswerList puts
     * in fresh boxes after its delay.
     */
    private var isInputLocked = false
    private var rewardAdPresenter: BestInterFullRewardAdPresenter? = null
    /**
     * Experience value from the latest result, passed to the red packet dialog.
     */
    private var expReward = 0
    /**
     * Number of free removals added to the stored count each time a REMOVE task event arrives.
     */
    private var removeInterferenceNum = 0
    /**
     * Number of free tips added to the stored count each time a TIPS task event arrives.
     */
    private var tipNum = 0
    /**
     * Removal uses on the current question, capped at 3 by onRemoveInterferenceClick and reset to
     * 0 whenever new question data arrives.
     */
    private var removeCount = 0 // 使用次数
    /**
     * Starts at -1, which matches no question id, so the first tip is always charged.
     */
    private var tippedQuestionId = -1
    private val guessIdiomAdapter: PicGuessIdiomAdapter by lazy { PicGuessIdiomAdapter() }
    private val idiomAnswerAdapter: PicGuessIdiomAnswerAdapter by lazy { PicGuessIdiomAnswerAdapter() }
    /**
     * Questions left in the red packet range, counting the current one. With start 3 and end 10 it
     * is 10 + 1 - 3 = 8.
     */
    private var questionCount: Int = 10
    /**
     * Correct answers needed before maybeShowInterstitialAd shows an interstitial.
     */
    private var adInterval = 5  // 每答对N题显示插屏广告
    private var rightCount = 0  // 答对次数计数
    /**
     * Total and per-question money values from the latest result, both passed to the red packet
     * dialog after the last question.
     */
    private var allRealGold = 1.25
    private var goldPerQuestion = 0.01
    /**
     * Adds three observers. Question data fills the game state, a request result reloads, and
     * reward account data refreshes the top bar and shows the reward dialog.
     */
    override fun createObserver() {
        super.createObserver()
        mViewModel.picGuessData.observe(viewLifecycleOwner) { resultBean ->  // 请求成功
            val isFinish = resultBean.isFinish == 1
            isFinished = isFinish
            // A finished result shows only the completion dialog and returns, so the answer, keys
            // and counts from the previous question stay as they were.
            if (isFinish) {  // 结束
                showAnswerFinishDialog()
                return@observe
            }
            mViewModel.redNum.value = resultBean.redNum
            allRealGold = resultBean.allRealGold
            goldPerQuestion = resultBean.xRealGold
            expReward = resultBean.exp ?: 0  // 经验
            adInterval = resultBean.kdcAdRate

            // 成语答案
            rightAnswer = resultBean.qestion.rightStr
            questionId = resultBean.qestion.id
            mViewModel.withdrawalLimit.value = "￥" + resultBean.withdrawalLimit
            mViewModel.progressText.value = "第${resultBean.redPacketProgress.start}题"
            // Remaining questions are counted inclusively, so start 10 and end 10 gives 1, which
            // makes this question the last one in the correct-answer branch.
            questionCount = resultBean.redPacketProgress.end + 1 - resultBean.redPacketProgress.start
            mViewModel.questionCountText.value = "${questionCount}题"
            mViewModel.topic.value = resultBean.qestion.topic
            // Integer percent of the range already passed. With start 1 and end 10 it is 0 * 100 /
            // 9 = 0, and with start 10 it is 9 * 100 / 9 = 100.
            mViewModel.progressPercent.value =
                (resultBean.redPacketProgress.start - 1) * 100 / (resultBean.redPacketProgress.end - 1)
            // Each character of mixedCharacter becomes one enabled, unremoved key, and the new
            // list replaces the keys of the previous question.
            idiomAnswerAdapter.setList(ArrayList<GuessCharItem>().also {
                resultBean.qestion.mixedCharacter.forEach { char ->
                    it.add(GuessCharItem(char))
                }
            })
            // The stored prop counts and red packet flags are rewritten from the server only on
            // the first result of a new day. Later reloads on the same day keep the counts already
            // used up.
            if (!DateUtils.isToday(SpHelper.getLong("PIC_GUESS_IDIOM_SAVE_TIME"))) {
                SpHelper.putLong("PIC_GUESS_IDIOM_SAVE_TIME", System.currentTimeMillis())
                SpHelper.putInt("PIC_GUESS_IDIOM_TIPS_FREE", resultBean.tipNum)
                SpHelper.putInt("PIC_GUESS_IDIOM_TIPS_AD", resultBean.tipNumAdd)
                SpHelper.putInt(
                    "PIC_GUESS_IDIOM_REMOVE_FREE",
                    resultBean.removeInterferenceNum
                )
                SpHelper.putInt(
                    "PIC_GUESS_IDIOM_REMOVE_AD",
                    resultBean.removeInterferenceNumAdd
                )
                updateItemCounts()
                // 红包次数初始化
                SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_1", false)
                SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_2", false)
                SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_3", false)
                SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_4", false)
            }
            // Runs after the possible daily reset, so the red packet flags shown always reflect
            // what is stored.
            initRedPaperSwitches()
            // These server values become the top-up amounts for reward events. The stored
            // remaining counts are handled separately above.
            tipNum = resultBean.tipNum
            removeInterferenceNum = resultBean.removeInterferenceNum
            removeCount = 0
        }
        // Any request result triggers a fresh load of the question data.
        mViewModel.requestResult.observe(viewLifecycleOwner) {
            mViewModel.reload()
        }
        mViewModel.topRewardData.observe(viewLifecycleOwner) {
            mViewModel.reload()
            mDatabind.includeRewardTopBar.progressBar.max = it?.next_level_exp ?: 0
            mDatabind.includeRewardTopBar.progressBar.progress = it?.current_level_exp ?: 0
            // A missing or non-positive exp hides the exp group, and the level text is updated
            // only when the group is shown.
            if ((it?.exp ?: 0) <= 0) {
                mDatabind.includeRewardTopBar.gpExp.gone()
            } else {
                mDatabind.includeRewardTopBar.gpExp.visible()
                mDatabind.includeRewardTopBar.tvLevel.text = "${it?.current_level}级"
            }
            mDatabind.includeRewardTopBar.tvMoney.text =
                "¥${it.money?.toBigDecimal()?.stripTrailingZeros()?.toPlainString()}"
            mDatabind.includeRewardTopBar.root.visible()
            // The top bar is shown while the reward account dialog runs, and the dialog's callback
            // hides it again.
            RewardAccountDialog.show(
                mActivity,
                it.exp,
                "${it.red}",
                mDatabind.includeRewardTopBar.ivRed,
                mDatabind.includeRewardTopBar.tvRed
            ) {
                mDatabind.includeRewardTopBar.root.gone()
            }
        }
    }

    /**
     * Order matters. Counts are first shown from stored values until data arrives, four empty
     * boxes are set with box 0 selected, and the isRegistered check avoids the exception EventBus
     * throws when the same subscriber registers twice.
     */
    override fun initData() {
        mViewModel.reload()
        updateItemCounts()
        initEnterAnswerList()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //埋点
        EventTracker.getInstance().track(AppConstants.TRACK_EVENT, "ktc_view")
    }

    private fun showInterstitialAd(id: Int) {
        // VIP users never get interstitials from this fragment.
        if (isVip()) return
        InterFullSinglePresenter.getInstance(mActivity).show(id, mActivity)
    }

    /**
     * Publishes the free counts for both props. Each enabled flag is true only when its free count
     * is 0 and ad uses remain: free tips 0 and ad tips 2 gives true, while free tips 1 gives
     * false.
     */
    private fun updateItemCounts() {
        mViewModel.tipCount.value = getPropCount(1)
        if (getPropCount(1) > 0) {
            mViewModel.tipEnabled.value = false
        } else {
            mViewModel.tipEnabled.value = getPropCount(2) > 0
        }
        mViewModel.removeCount.value = getPropCount(3)
        if (getPropCount(3) > 0) {
            mViewModel.removeEnabled.value = false
        } else {
            mViewModel.removeEnabled.value = getPropCount(4) > 0
        }
    }

    /**
     * 取道具剩余使用次数
     * type=1：提示免费剩余次数
     * type=2：提示看广告剩余次数
     * type=3：去除干扰项免费剩余次数
     * type=4：去除干扰项看广告剩余次数
     */
    private fun getPropCount(type: Int): Int {
        // Any type other than 1, 2 or 3 reads the ad-unlocked removal count.
        return when (type) {
            1 -> SpHelper.getInt("PIC_GUESS_IDIOM_TIPS_FREE")
            2 -> SpHelper.getInt("PIC_GUESS_IDIOM_TIPS_AD")
            3 -> SpHelper.getInt("PIC_GUESS_IDIOM_REMOVE_FREE")
            else -> SpHelper.getInt("PIC_GUESS_IDIOM_REMOVE_AD")
        }
    }

    /**
     * Binds the view model and click handler, then pads both the translucent container and the top
     * bar spacer by the status bar height before the two grids are set up.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.viewModel = mViewModel
        mDatabind.click = ActionHandler()
        // 设置透明状态栏
        StatusBarUtils.setTransparent(mActivity)
        StatusBarUtils.setLightMode(mActivity)
        TranslucentLayoutHelper.setTopInset(
            mDatabind.flTranslucent,
            StatusBarUtils.getStatusBarHeight(mActivity)
        )
        val layoutParams =
            mDatabind.includeRewardTopBar.flStatusBar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = StatusBarUtils.getStatusBarHeight(mActivity)
        mDatabind.includeRewardTopBar.flStatusBar.layoutParams = layoutParams
        initAdapter()
    }

    /**
     * Click targets bound through data binding as the layout's click variable.
     */
    inner class ActionHandler {
        fun onCloseClick() {
            activity?.finish()
        }

        /**
         * Free removals are used while the stored free count is above zero, at most 3 times per
         * question. Otherwise a reward ad is offered while ad uses remain, and the count itself is
         * raised later in onTaskDoneEvent.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun onRemoveInterferenceClick() {
            EventTracker.getInstance().track(AppConstants.TRACK_EVENT, "ktc_qcgrxbtn_click")
            //数量大于零可直接点击事件
            if ((mViewModel.removeCount.value ?: 0) > 0) {
                if (removeCount < 3) {
                    // Counts only the items removed in this pass.
                    var removedCount = 0
                    val size = idiomAnswerAdapter.data.size
                    for (i in 0 until size) {
                        val charItem = idiomAnswerAdapter.data[i]
                        if (charItem.isRemoved) {//本身已去除的不再去除
                            continue
                        }
                        var skip = false
                        // A key is kept when its text equals any single character of the answer,
                        // so every copy of an answer character stays.
                        for (j in rightAnswer.indices) {
                            if (charItem.text == rightAnswer[j].toString()) {
                                skip = true
                                break
                            }
                        }
                        if (skip) { // 在答案中的不去除
                            continue
                        }
                        charItem.isRemoved = true
                        removedCount++
                        if (removedCount >= 4) {
                            break
                        }
                    }
                    // The per-question use and the stored free count are both spent even when the
                    // scan found nothing left to remove.
                    removeCount++
                    SpHelper.putInt("PIC_GUESS_IDIOM_REMOVE_FREE", getPropCount(3) - 1)
                    updateItemCounts()
                } else {
                    ToastUtils.showShort("一题最多可使用3次")
                }
                // Refreshes the keys in both branches, including when the 3-use limit only shows a
                // toast.
                idiomAnswerAdapter.notifyDataSetChanged()
            } else {
                // 未达次数观看激励
                if (getPropCount(4) > 0) {
                    val rewardParam = RewardVideoParam().also {
                        it.position = TaskEventType.REMOVE
                        it.type = 5000
                    }
                    loadRewardAd(rewardParam)
                } else {
                    ToastUtils.showShort("去除干扰项次数已用完")
                }
            }
        }

        /**
         * With free tips left it shows the answer in a dialog and charges one tip for a new
         * question only. Otherwise it starts a TIPS reward ad while ad uses remain.
         */
        fun onTipClick() {
            //提示埋点
            EventTracker.getInstance().track(AppConstants.TRACK_EVENT, "ktc_tipbtn_click")
            if ((mViewModel.tipCount.value ?: 0) > 0) {
                if (rightAnswer.length < 4) return
                showAnswerTipsDialog(rightAnswer)
                // Opening the tip again on the question tipped last costs nothing.
                if (tippedQuestionId != questionId) {
                    tippedQuestionId = questionId
                    SpHelper.putInt("PIC_GUESS_IDIOM_TIPS_FREE", getPropCount(1) - 1)
                    updateItemCounts()
                }
            } else {
                // 未达次数观看激励
                if (getPropCount(2) > 0) {
                    val rewardParam = RewardVideoParam().also {
                        it.position = TaskEventType.TIPS
                        it.type = 5000
                    }
                    loadRewardAd(rewardParam)
                } else {
                    ToastUtils.showShort("提示次数已用完")
                }
            }
        }
       /**
        * Starts an ANSWER_REWARD reward ad. Its completion event decrements redNum and opens the
        * next closed red packet.
        */
       fun onRewardClick(){
            val rewardParam = RewardVideoParam().also {
                it.position = TaskEventType.ANSWER_REWARD
                it.type = 5000
            }
            loadRewardAd(rewardParam)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initAdapter() {
        // Four columns hold the four answer boxes in one row.
        mDatabind.rvIdiom.apply {
            setupRecycler(
                GridLayoutManager(this@AnswerPicGuessIdiomFragment.context, 4),
                guessIdiomAdapter,
                false
            )
        }
        // Status 1 marks the selected box, and clearing every status first keeps only one box
        // selected.
        guessIdiomAdapter.setOnItemClickListener { _, _, position ->
            SoundPlayer.playClick()
            repeat(guessIdiomAdapter.data.size) {
                guessIdiomAdapter.data[it].status = 0
            }
            guessIdiomAdapter.data[position].status = 1
            guessIdiomAdapter.notifyDataSetChanged()
        }
        // Six columns for the character keys.
        mDatabind.rvAnswer.apply {
            setupRecycler(
                GridLayoutManager(this@AnswerPicGuessIdiomFragment.context, 6),
                idiomAnswerAdapter,
                false
            )
        }
        // Fills the selected box with the tapped key, disables that key, and either checks the
        // full answer or moves the selection to another empty box.
        idiomAnswerAdapter.setOnItemClickListener { _, _, position ->
            SoundPlayer.playClick()
            // The click sound plays even while input is locked, because the lock check comes after
            // it.
            if (isInputLocked) return@setOnItemClickListener
            val selectedItem = idiomAnswerAdapter.data[position]

            // 如果点击的是禁用的项或已去除的项，则不处理
            if (!selectedItem.isEnabled || selectedItem.isRemoved) return@setOnItemClickListener

            // 获取当前选中的输入框位置
            val size = guessIdiomAdapter.data.size
            // Only the first box with status 1 is filled. If none is selected the loop does
            // nothing but both lists are still refreshed.
            for (i in 0 until size) {
                val selectedInput = guessIdiomAdapter.data[i]
                if (selectedInput.status == 1) {
                    val selectedText = selectedItem.text
                    // 检查当前输入框是否已经存在文本，如果是则恢复该文本的可用性
                    if (!TextUtils.isEmpty(selectedInput.text)) {
                        // The first used key whose text matches the replaced character is
                        // re-enabled, which frees one key per replaced box.
                        val keyCount = idiomAnswerAdapter.data.size
                        // A refilled box frees one used key with the replaced text, so with two
                        // used keys showing the same text only the first becomes tappable again.
                        for (j in 0 until keyCount) {
                            if (selectedInput.text == idiomAnswerAdapter.data[j].text && !idiomAnswerAdapter.data[j].isEnabled) {
                                idiomAnswerAdapter.data[j].isEnabled = true
                                break
                            }
                        }
                    }
                    selectedInput.text = selectedText
                    selectedInput.status = 0
                    // The tapped key is disabled so each key fills at most one box at a time.
                    selectedItem.isEnabled = false // 禁用已使用的文本选项

                    // 检查是否所有输入框都已填充
                    var allFilled = true
                    var finalAnswer = ""
                    // An empty box makes allFilled false, so the finalAnswer built here is used
                    // only when all four boxes hold text and the selectedText filler never reaches
                    // the comparison.
                    repeat(guessIdiomAdapter.data.size) {
                        val item = guessIdiomAdapter.data[it]
                        if (TextUtils.isEmpty(item.text)) {
                            allFilled = false
                            finalAnswer += selectedText
                        } else {
                            finalAnswer += item.text
                        }
                    }
                    if (allFilled) {
                        // 锁定
                        isInputLocked = true
                        initEnterAnswerList(1000)
                        if (rightAnswer == finalAnswer) {
                            // 判断正确，改变输入框状态为正确
                            SoundPlayer.playRight()
                            repeat(guessIdiomAdapter.data.size) {
                                guessIdiomAdapter.data[it].status = 2
                            }
                            // 停留一秒进入下一题，如果是最后一题，弹框
                            lifecycleScope.launch(Dispatchers.Main) {
                                delay(1000)
                                // A count of 1 means this was the last question in the range, so
                                // the red packet dialog is shown. Otherwise the next dialog shows
                                // the rest, for example questionCount 8 gives "7题". Both branches
                                // load the next question.
                                if (questionCount - 1 == 0) {
                                    showAnswerRedPaperDialog(allRealGold, goldPerQuestion)
                                    // 加载下一题数据
                                    mViewModel.loadNext()
                                } else {
                                    showAnswerRightDialog("${questionCount - 1}题")
                                    // 加载下一题数据
                                    mViewModel.loadNext()
                                }
                            }
                        } else {
                            // 判断错误，显示错误字提示状态
                            SoundPlayer.playWrong()
                            repeat(guessIdiomAdapter.data.size) {
                                guessIdiomAdapter.data[it].status = 3
                            }
                            // 恢复key的使用状态
                            repeat(idiomAnswerAdapter.data.size) {
                                idiomAnswerAdapter.data[it].isEnabled = true
                            }
                            // 震动
                            vibrateDevice(mActivity)
                        }
                    } else {
                        // 选中下一个空的输入框，先向后找，再从头找
                        val next = i + 1
                        // From the last box the search wraps to boxes 0, 1 and 2. Since not all
                        // boxes are filled, one of them is empty.
                        if (next >= 4) {
                            if (TextUtils.isEmpty(guessIdiomAdapter.data[0].text)) {
                                guessIdiomAdapter.data[0].status = 1
                            } else if (TextUtils.isEmpty(guessIdiomAdapter.data[1].text)) {
                                guessIdiomAdapter.data[1].status = 1
                            } else if (TextUtils.isEmpty(guessIdiomAdapter.data[2].text)) {
                                guessIdiomAdapter.data[2].status = 1
                            }
                        } else if (TextUtils.isEmpty(guessIdiomAdapter.data[next].text)) {
                            guessIdiomAdapter.data[next].status = 1
                        } else if (i + 2 < 4 && TextUtils.isEmpty(guessIdiomAdapter.data[i + 2].text)) {
                            guessIdiomAdapter.data[i + 2].status = 1
                        } else if (i + 3 < 4 && TextUtils.isEmpty(guessIdiomAdapter.data[i + 3].text)) {
                            guessIdiomAdapter.data[i + 3].status = 1
                        } else if (TextUtils.isEmpty(guessIdiomAdapter.data[0].text)) {
                            guessIdiomAdapter.data[0].status = 1
                        } else {
                            guessIdiomAdapter.data[1].status = 1
                        }
                    }
                    // Stops after the first selected box so a single tap never fills two boxes.
                    break
                }
            }
            idiomAnswerAdapter.notifyDataSetChanged()
            guessIdiomAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 红包界面
     */
    private fun showAnswerRedPaperDialog(
        maxMoney: Double,
        everyMoney: Double,
    ) {
        //埋点
        EventTracker.getInstance().track(AppConstants.TRACK_EVENT, "ktc_taskhbpop_view")

        val builder = XPopup.Builder(mActivity).also {
            it.shadowBgColor(Color.parseColor("#CC000000"))
            it.dismissOnTouchOutside(false)
        }
        // Confirm starts a RED_PACKET reward ad, whose completion event reports "all". Cancel
        // reports "one" and shows interstitial 1109.
        val popupView = PicGuessIdiomRedDialog(
            mActivity,
            maxMoney,
            everyMoney,
            expReward,
            onConfirm = {
                val rewardParam = RewardVideoParam().also {
                    it.position = TaskEventType.RED_PACKET
                    it.type = 5000
                }
                loadRewardAd(rewardParam)
                //红包领取埋点
                EventTracker.getInstance().track(AppConstants.TRACK_EVENT, "ktc_taskhb_recevie")
            },
            onCancel = {
                topRewardView = mDatabind.ivTopReward
                mViewModel.reportClick("one")
                showInterstitialAd(1109)
            }
        )
        builder.asCustom(popupView)
        popupView.show()
    }

    /**
     * The presenter is fetched once and kept until onDetach clears it. The request carries the ad
     * type and the param's position, taskId and did, and its listener is set to null.
     */
    private fun loadRewardAd(rewardVideoParam: RewardVideoParam) {
        if (rewardAdPresenter == null) {
            rewardAdPresenter = BestInterFullRewardAdPresenter.getInstance(mActivity)
        }
        val request = RewardAdRequest(
            mActivity,
            rewardVideoParam.type
        ).also {
            it.setParams(
                rewardVideoParam.position,
                rewardVideoParam.taskId,
                rewardVideoParam.did
            )
            it.setListener(null)
        }
        rewardAdPresenter?.show(
            mActivity, request.build(), RewardAdCallback(request)
        )

    }

    /**
     * A true flag means the matching red packet is still closed, which is the inverse of the
     * stored opened flag.
     */
    private fun initRedPaperSwitches() {
        // 红包盖子设置为是否执行过
        mViewModel.redPacket1.value = !SpHelper.getBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_1")
        mViewModel.redPacket2.value = !SpHelper.getBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_2")
        mViewModel.redPacket3.value = !SpHelper.getBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_3")
        mViewModel.redPacket4.value = !SpHelper.getBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_4")
    }

    /**
     * 完成全部界面
     */
    private fun showAnswerFinishDialog() {
        val builder = XPopup.Builder(mActivity).also {
            it.dismissOnTouchOutside(false)
            it.shadowBgColor(Color.parseColor("#CC000000"))
        }
        // Confirming stores that all questions are done and closes the hosting activity.
        val popupView = PicGuessIdiomFinishDialog(mActivity) {
            SpHelper.putBoolean("PIC_GUESS_IDIOM_FINISH_ALL", true)
            activity?.finish()
        }
        builder.asCustom(popupView)
        popupView.show()
    }

    /**
     * 答对界面
     */
    private fun showAnswerRightDialog(next: String) {
        // Counts correct answers since the last interstitial.
        rightCount++
        val builder = XPopup.Builder(mActivity).also {
            it.dismissOnTouchOutside(false)
            it.shadowBgColor(Color.parseColor("#CC000000"))
        }
        // Both the hide and the confirm callbacks check the ad threshold. Because showing an ad
        // resets rightCount, a single threshold crossing shows one ad.
        val popupView = PicGuessIdiomNextDialog(mActivity, next, rightAnswer, onHide = {
            maybeShowInterstitialAd()
        }) {
            maybeShowInterstitialAd()
        }
        builder.asCustom(popupView)
        popupView.show()
    }


    /**
     * 展示广告检查
     */
    private fun maybeShowInterstitialAd() {
        // With adInterval 5, the fifth correct answer since the last ad shows interstitial 1107
        // and restarts the count.
        if (rightCount >= adInterval) {
            showInterstitialAd(1107)
            rightCount = 0 // 重置计数
        }
    }

    /*
     *调用系统震动功能
     */
    private fun vibrateDevice(context: Context) {
        // 获取Vibrator服务
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Pattern {0, 500} starts at once and vibrates for 500 ms, and repeat index -1 plays it a
        // single time.
        vibrator.vibrate(longArrayOf(0, 500), -1)
    }

    /**
     * 初始化输入答案列表
     */
    private fun initEnterAnswerList(delayTime: Long = 0L) {
        // Builds four empty boxes with box 0 selected. The list is applied on the main thread
        // after delayTime, and input is unlocked only then.
        val answerList = arrayListOf<GuessCharItem>()
        repeat(4) {
            answerList.add(
                GuessCharItem(
                    status = if (it == 0) 1 else 0
                )
            )
        }
        lifecycleScope.launch(Dispatchers.Main) {
            delay(delayTime)
            isInputLocked = false
            guessIdiomAdapter.setList(answerList)
        }

    }

    /**
     * 全局监听任务完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskDoneEvent(event: TaskDoneEvent?) {
        // Events are ignored once the fragment is detached, and event types with no branch below
        // are ignored too.
        if (isDetached) return
        if (event != null) {
            when (event.type) {
                // One watched tip ad adds tipNum free tips and spends one ad use. With 0 free,
                // tipNum 3 and 2 ad uses, this gives 3 and 1.
                TaskEventType.TIPS -> {
                    SpHelper.putInt(
                        "PIC_GUESS_IDIOM_TIPS_FREE",
                        getPropCount(1) + tipNum
                    )
                    SpHelper.putInt(
                        "PIC_GUESS_IDIOM_TIPS_AD",
                        getPropCount(2) - 1
                    )
                    updateItemCounts()
                }

                // Same exchange for removal: removeInterferenceNum free uses are added and one ad
                // use is spent.
                TaskEventType.REMOVE -> {
                    SpHelper.putInt(
                        "PIC_GUESS_IDIOM_REMOVE_FREE",
                        getPropCount(3) + removeInterferenceNum
                    )
                    SpHelper.putInt(
                        "PIC_GUESS_IDIOM_REMOVE_AD",
                        getPropCount(4) - 1
                    )
                    updateItemCounts()
                }

                TaskEventType.ANSWER_REWARD -> {
                    // redNum never goes below zero. The first packet still closed is opened,
                    // searching from 4 down to 1, and its opened flag is stored so a later reload
                    // shows it opened.
                    val redNum = mViewModel.redNum.value
                    if (redNum != null && redNum > 0) {
                        mViewModel.redNum.value = redNum - 1
                    }
                    if (mViewModel.redPacket4.value == true) {  // 点亮第四个
                        mViewModel.redPacket4.value = false
                        // 记录已打开
                        SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_4", true)
                    } else if (mViewModel.redPacket3.value == true) {
                        mViewModel.redPacket3.value = false
                        SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_3", true)
                    } else if (mViewModel.redPacket2.value == true) {
                        mViewModel.redPacket2.value = false
                        SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_2", true)
                    } else if (mViewModel.redPacket1.value == true) {
                        mViewModel.redPacket1.value = false
                        SpHelper.putBoolean("IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_1", true)
                    }
                    mViewModel.reportClick("cai", event.extra ?: "0")
                }

                TaskEventType.RED_PACKET -> {
                    mViewModel.reportClick("all", event.extra ?: "0")
                }
            }
        }
    }

    /**
     * Pairs with the registration in initData and drops the presenter so the next reward ad
     * fetches it again.
     */
    override fun onDetach() {
        super.onDetach()
        rewardAdPresenter = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 成语填充提示界面
     */
    private fun showAnswerTipsDialog(rightAnswer: String) {
        val builder = XPopup.Builder(mActivity)
        // The tip dialog shows the full answer, and its callback does nothing.
        val popupView = PicGuessIdiomTipsDialog(mActivity, rightAnswer) {

        }
        builder.asCustom(popupView)
        popupView.show()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

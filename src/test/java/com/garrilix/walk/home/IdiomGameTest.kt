/*
 * Plays AnswerPicGuessIdiomActivity's picture-to-idiom game through its fragment. The boxes
 * adapter holds the four answer characters with a status each, and the keys adapter holds the
 * characters that can be tapped. Daily counters live in SpHelper under keyPrefix, and the
 * controller is built at construction but set up only in launch(), so a test can seed those values
 * first. Results are read from played tones, the vibrator shadow, toasts and the dialogs found by
 * their title text.
 */
package com.garrilix.walk.home

import android.media.ToneGenerator
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.walk.AppTest
import com.garrilix.walk.R
import com.garrilix.walk.home.activity.AnswerPicGuessIdiomActivity
import com.garrilix.walk.home.adapter.PicGuessIdiomAdapter
import com.garrilix.walk.home.adapter.PicGuessIdiomAnswerAdapter
import com.garrilix.walk.home.fragment.AnswerPicGuessIdiomFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToneGenerator
import unnamed.SpHelper
import java.time.Duration

@Config(qualifiers = "w400dp-h900dp")
class IdiomGameTest : AppTest() {
    private val controller = Robolectric.buildActivity(AnswerPicGuessIdiomActivity::class.java)
    private val activity get() = controller.get()
    /**
     * The game fragment is the activity's first fragment.
     */
    private val fragment get() = activity.supportFragmentManager.fragments[0] as AnswerPicGuessIdiomFragment
    private val db get() = fragment.mDatabind
    private val vm get() = fragment.mViewModel
    private val boxes get() = db.rvIdiom.adapter as PicGuessIdiomAdapter
    private val keys get() = db.rvAnswer.adapter as PicGuessIdiomAnswerAdapter
    private val keyPrefix = "PIC_GUESS_IDIOM_"
    private val lid4 = "IS_OPEN_PIC_GUESS_IDIOM_RED_PAPER_4"

    private fun launch() {
        controller.setup()
        // Both adapters fill from the backend reply, so launch waits for them.
        waitUntil { keys.data.isNotEmpty() && boxes.data.isNotEmpty() }
    }

    @After
    fun close() {
        controller.destroy()
    }

    /**
     * 1.1 seconds of looper time lets the game's delayed steps run, such as clearing a wrong
     * answer or moving to the next question.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    private fun tap(rv: RecyclerView, i: Int) {
        // Idled first so that rows rebound by the previous tap are laid out before the lookup.
        idle()
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /**
     * Always taps the first key with that character, whether or not it is still enabled, and a
     * character with no key gives -1, which makes the lookup's !! throw.
     */
    private fun type(text: String) = text.forEach { c -> tap(db.rvAnswer, keys.data.indexOfFirst { it.text == "$c" }) }

    /**
     * Gives the newest showing dialog with that title, or null if there is none.
     */
    private fun shown(title: String) = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tvDialogTitle)?.text == title }

    private fun press(title: String, button: Int = R.id.btnDialogConfirm) {
        shown(title)!!.findViewById<View>(button).performClick()
        idle()
    }

    /**
     * Counts the rows in the word list of the dialog with that title.
     */
    private fun words(title: String) = shown(title)!!.findViewById<RecyclerView>(R.id.rvDialogWords).adapter!!.itemCount

    private fun tones() = ShadowToneGenerator.getPlayedTones().map { it.type() }

    @Test
    fun questionShowsAndRightAnswerMovesOn() {
        launch()
        assertEquals("第1题", db.tvIdiomProgress.text)
        assertEquals("再答2题领红包", db.tvIdiomCount.text)
        assertEquals("￥0.3", db.tvIdiomLimit.text)
        // Box 0 starts with status 1 and the others with 0.
        assertEquals(listOf(1, 0, 0, 0), boxes.data.map { it.status })
        waitUntil { db.ivIdiomTopic.drawable != null }
        // Key 17 is tapped directly because type() would pick the first 山.
        tap(db.rvAnswer, 17) // the second 山
        tap(db.rvIdiom, 0)
        type("水")
        assertTrue(keys.data[17].isEnabled && keys.data[0].isEnabled && !keys.data[2].isEnabled) // 山 given back, 水 used
        // Tapping a filled box clears it so that typing replaces its character, and the key that
        // had filled it is enabled again.
        tap(db.rvIdiom, 0)
        type("一石二鸟")
        // A right answer sets every box to 2 and plays the ACK tone; after later() the next
        // question starts with the boxes reset.
        assertEquals(listOf(2, 2, 2, 2), boxes.data.map { it.status })
        assertTrue(ToneGenerator.TONE_PROP_ACK in tones())
        later()
        waitUntil { db.tvIdiomProgress.text == "第2题" }
        assertEquals("再答对1题可领红包", shown("回答正确")!!.findViewById<TextView>(R.id.tvDialogContent).text)
        assertEquals(4, words("回答正确"))
        assertEquals(listOf(1, 0, 0, 0), boxes.data.map { it.status })
        press("回答正确")
        db.btnIdiomClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongAnswerIsMarkedAndCleared() {
        launch()
        type("山水火木")
        // A wrong answer sets every box to 3, enables every key again, plays the NACK tone and
        // vibrates, and later() empties the boxes.
        assertEquals(listOf(3, 3, 3, 3), boxes.data.map { it.status })
        assertTrue(keys.data.all { it.isEnabled })
        assertTrue(ToneGenerator.TONE_PROP_NACK in tones())
        assertTrue(shadowOf(activity.getSystemService(Vibrator::class.java)).isVibrating)
        later()
        assertEquals(listOf(null, null, null, null), boxes.data.map { it.text })
    }

    @Test
    fun propsSpendFreeUsesThenAdsThenToast() {
        // A save time of now keeps launch from treating this as a new day and refilling the seeded
        // counters.
        SpHelper.putLong(keyPrefix + "SAVE_TIME", System.currentTimeMillis())
        mapOf("TIPS_FREE" to 1, "TIPS_AD" to 0, "REMOVE_FREE" to 1, "REMOVE_AD" to 1).forEach { SpHelper.putInt(keyPrefix + it.key, it.value) }
        launch()
        idle()
        assertEquals("提示 ×1", db.btnIdiomTip.text)
        db.btnIdiomTip.performClick()
        assertEquals(4, words("提示"))
        press("提示")
        idle()
        // With TIPS_FREE and TIPS_AD both at 0 the label shows none left, and the next click only
        // toasts.
        assertEquals("提示 已用完", db.btnIdiomTip.text)
        db.btnIdiomTip.performClick()
        assertEquals("提示次数已用完", ShadowToast.getTextOfLatestToast())

        val removed = mutableListOf<Int>()
        repeat(4) {
            db.btnIdiomRemove.performClick()
            idle()
            removed += keys.data.count { it.isRemoved }
        }
        // the second use watched a video, which gave 3 free uses and spent the only ad use
        assertEquals(listOf(4, 4, 8, 12), removed)
        assertEquals(0, SpHelper.getInt(keyPrefix + "REMOVE_AD"))
        // Removal never takes a character of the current answer.
        assertTrue(keys.data.filter { it.isRemoved }.none { it.text!! in "一石二鸟" })
        db.btnIdiomRemove.performClick()
        // The limit counts removing uses per question, and the refused click removes nothing more.
        assertEquals("一题最多可使用3次", ShadowToast.getTextOfLatestToast())
        assertEquals(12, keys.data.count { it.isRemoved })
    }

    @Test
    fun rewardVideoOpensNextLidAndPaysRedPacket() {
        launch()
        idle()
        // The label starts with 4 and drops to 3 once the reward has been paid.
        assertEquals("领取(4)", db.btnIdiomReward.text)
        db.btnIdiomReward.performClick()
        idle()
        // After the video the first three redPacket flags are true and the fourth is false, and
        // the lid4 key is stored as true.
        assertEquals(listOf(true, true, true, false), listOf(vm.redPacket1, vm.redPacket2, vm.redPacket3, vm.redPacket4).map { it.value })
        assertTrue(SpHelper.getBoolean(lid4))
        val bar = db.includeRewardTopBar
        waitUntil { bar.root.visibility == View.VISIBLE }
        assertEquals("¥0.05", bar.tvMoney.text)
        // The top bar shows ¥0.05 with its experience group hidden, and closing the arrival dialog
        // hides the bar again.
        assertEquals(View.GONE, bar.gpExp.visibility)
        waitUntil { db.btnIdiomReward.text == "领取(3)" }
        press("红包已到账")
        assertEquals(View.GONE, bar.root.visibility)
    }

    @Test
    fun playingAllQuestionsPaysRangesShowsAdsAndFinishes() {
        launch()
        // Waits for question n, refills box 0, types the answer, advances the clock, and waits
        // until some dialog is showing.
        fun answer(n: Int, text: String) {
            waitUntil { db.tvIdiomProgress.text == "第${n}题" }
            tap(db.rvIdiom, 0)
            type(text)
            later()
            waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing } }
        }
        answer(1, "一石二鸟")
        press("回答正确")
        answer(2, "画蛇添足")
        // Even the cancel button of the red-packet dialog pays out, as the bar shows ¥0.05 at
        // level 1.
        press("恭喜获得红包", R.id.btnDialogCancel)
        val bar = db.includeRewardTopBar
        waitUntil { bar.root.visibility == View.VISIBLE }
        assertEquals("¥0.05", bar.tvMoney.text)
        assertEquals("1级", bar.tvLevel.text)
        press("红包已到账")
        answer(3, "对牛弹琴")
        press("回答正确")
        idle()
        // By the end of question 3 exactly these two interstitial lines have been logged, in this
        // order.
        assertEquals(listOf("interstitial 1109", "interstitial 1107"),
            ShadowLog.getLogsForTag("AdStandIn").map { it.msg }.filter { it.startsWith("interstitial") })
        answer(4, "守株待兔")
        press("恭喜获得红包")
        // The question 4 packet raises the shown total from ¥0.05 to ¥0.55.
        waitUntil { bar.tvMoney.text == "¥0.55" }
        press("红包已到账")
        waitUntil { shown("恭喜通关") != null }
        press("恭喜通关")
        assertTrue(SpHelper.getBoolean(keyPrefix + "FINISH_ALL"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dailyResetRefillsOnlyOnFirstLoadOfDay() {
        launch()
        // The first load of the day refills TIPS_FREE and REMOVE_AD to 2.
        assertEquals(2, SpHelper.getInt(keyPrefix + "TIPS_FREE"))
        assertEquals(2, SpHelper.getInt(keyPrefix + "REMOVE_AD"))
        SpHelper.putInt(keyPrefix + "TIPS_FREE", 0)
        SpHelper.putBoolean(lid4, true)
        vm.reload()
        // A reload on the same day keeps TIPS_FREE at 0, and with lid4 set to true redPacket4
        // reads false.
        waitUntil { vm.redPacket4.value == false }
        assertEquals(0, SpHelper.getInt(keyPrefix + "TIPS_FREE"))
        // 86_400_000 ms is 24 hours, so the next reload sees a new day.
        SpHelper.putLong(keyPrefix + "SAVE_TIME", System.currentTimeMillis() - 86_400_000)
        vm.reload()
        waitUntil { vm.redPacket4.value == true }
        assertEquals(2, SpHelper.getInt(keyPrefix + "TIPS_FREE"))
        // The new-day reload refills TIPS_FREE to 2, clears lid4 and turns redPacket4 true.
        assertFalse(SpHelper.getBoolean(lid4))
    }
}

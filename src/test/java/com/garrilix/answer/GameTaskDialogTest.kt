/*
 * Drives GameTaskDialog against the backend set up by AppTest. Each test opens it in a new
 * activity with four callbacks that append their names to calls, so the test can check which
 * callbacks ran and in what order. The binding and the GameTaskAdapter are looked up on every
 * access because they exist only after the popup is shown. Replies arrive on other threads, so the
 * tests wait on adapter counts, toasts or a new taskListResult value instead of idling once.
 */
package com.garrilix.answer

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.garrilix.answer.databinding.DialogGameTaskBinding
import com.garrilix.answer.mvvm.ui.adapter.GameTaskAdapter
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.walk.AppTest
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class GameTaskDialogTest : AppTest() {
    /**
     * The success callback appends its Boolean argument: "success false" for a claim that leaves
     * tasks open and "success true" for the claim of the last one.
     */
    private val calls = ArrayList<String>()
    private val vm = AnswerHomeViewModel()
    private lateinit var dialog: GameTaskDialog
    private val binding get() = DataBindingUtil.getBinding<DialogGameTaskBinding>(dialog.popupImplView)!!
    private val adapter get() = binding.recyclerView.adapter as GameTaskAdapter

    private fun open() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        dialog = GameTaskDialog(activity, vm, { calls += "answer" }, { calls += "withdraw" },
            { calls += "success $it" }, { calls += "signIn" })
        XPopup.Builder(activity).asCustom(dialog).show()
        // Returns only once tab 1's four rows are in the adapter, which every row position 0..3
        // used below depends on.
        waitUntil { adapter.itemCount == 4 }
    }

    /**
     * Works only for rows the recycler has laid out; for any other row
     * findViewHolderForAdapterPosition gives null and the !! throws.
     */
    private fun button(position: Int): TextView =
        binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.stv_btn)

    /** Taps a row's button once ClickUtils' interval has passed. */
    private fun tap(position: Int) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        button(position).performClick()
        idle()
    }

    @Test
    fun claimMarksTaskClaimedAndClosesWhenNoneIsLeft() {
        open()
        tap(1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜您领了0.30元" }
        idle()
        assertEquals("已领取", button(1).text)
        // taskMap is keyed by tab number, so status 2 lands in tab 1's cached list as well as in
        // the button text.
        assertEquals(2, vm.taskMap[1]!![1].status)
        assertTrue(dialog.isShow)
        tap(2)
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜您领了0.20元" }
        assertFalse(dialog.isShow)
        assertEquals(listOf("success false", "success true"), calls)
    }

    @Test
    fun tabsUseTheCacheUntilMarkedPendingAtClose() {
        open()
        binding.tvTaskTab2.performClick()
        waitUntil { adapter.itemCount == 2 }
        binding.tvTaskTab1.performClick()
        // There is no wait here because tab 1's four rows come straight from taskMap, unlike tab
        // 2's first load above.
        assertEquals(4, adapter.itemCount)
        idle()
        assertTrue(binding.tvTaskTab1.isSelected)
        // A reload of tab 1 that lands after the switch to tab 2 is neither shown nor cached there.
        dialog.reloadData()
        binding.tvTaskTab2.performClick()
        // Captured before the wait so that the wait ends on the late reload's reply, not on a
        // value already present.
        val cached = vm.taskListResult.value
        waitUntil { vm.taskListResult.value !== cached }
        assertEquals(listOf(2, 2), listOf(adapter.itemCount, vm.taskMap[2]!!.size))
        binding.tvTaskTab1.performClick()
        // Closing with unfinished tasks reloads this tab and marks tab 2 (also unfinished) pending.
        val shown = vm.taskListResult.value
        dialog.dismiss()
        waitUntil { vm.taskListResult.value !== shown }
        dialog.show()
        binding.tvTaskTab2.performClick()
        // A pending tab is fetched, not read from the cache, so just after the click the adapter
        // still holds tab 1's four rows until tab 2's two arrive.
        assertEquals(4, adapter.itemCount)
        waitUntil { adapter.itemCount == 2 }
    }

    @Test
    fun unfinishedTasksOpenTheirPages() {
        open()
        // Each tap on an unfinished task runs its callback and closes the dialog, hence show()
        // before the next tap: row 0 of tab 1 calls signIn, row 3 calls withdraw, and row 0 of tab
        // 2 calls answer.
        tap(0)
        dialog.show()
        tap(3)
        dialog.show()
        binding.tvTaskTab2.performClick()
        waitUntil { adapter.itemCount == 2 }
        tap(0)
        assertEquals(listOf("signIn", "withdraw", "answer"), calls)
        assertFalse(dialog.isShow)
    }
}

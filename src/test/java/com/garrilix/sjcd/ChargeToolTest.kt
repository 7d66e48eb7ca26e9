/*
 * Drives MainActivity's charging tool with sticky ACTION_BATTERY_CHANGED broadcasts. It checks the
 * tool page, the chargeRecords of the ToolMainViewModel the fragments share, and the lists
 * persisted under the today and history record keys. launch() remembers every controller,
 * including a second launch within one test, so close() can pause, stop and destroy them all.
 * Pages are found by their tab titles used as fragment tags, and the view model comes from the
 * activity's ViewModelProvider so it is the instance the pages use.
 */
package com.garrilix.sjcd

import android.content.*
import android.os.BatteryManager.*
import android.view.*
import androidx.lifecycle.ViewModelProvider
import com.garrilix.common.bean.ChargeRecord
import com.garrilix.sjcd.ui.fragment.*
import com.garrilix.sjcd.viewmodel.*
import com.garrilix.walk.*
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import unnamed.*

class ChargeToolTest : AppTest() {
    private val launched = ArrayList<ActivityController<MainActivity>>()
    // Uses the same DateUtil format as a record's time field, which the first test compares with
    // it.
    private val today = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.FORMAT_1)
    private val todayKey = "KEY_TODAY_CHARGE_RECORD"

    @After
    fun close() = launched.forEach { it.pause().stop().destroy() }

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get()

    // Unchecked cast, so a wrong T fails only where the result is used.
    private fun <T> MainActivity.page(title: String) = supportFragmentManager.findFragmentByTag(title) as T
    private val MainActivity.tool get() = page<ToolMainFragment>("充电").mDatabind
    private val MainActivity.shared get() = ViewModelProvider(this)[ToolMainViewModel::class.java]

    // Sticky, so receivers registered after the send still get the latest level and status; no
    // scale extra is sent. idle() then runs the receivers on the main looper.
    private fun battery(level: Int, status: Int) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_STATUS, status)
        )
        idle()
    }

    private fun stored(key: String) = key.getListValue(ChargeRecord::class.java)

    @Test
    fun batteryAndChargingSession() {
        val activity = launch()
        val tool = activity.tool
        val records = activity.shared.chargeRecords
        // 96 shows the full picture while 95 shows the half one, and 51 shows half while 50 shows
        // pic_dc, which pins both thresholds.
        val images = listOf(R.mipmap.pic_dc_full, R.mipmap.pic_dc_half, R.mipmap.pic_dc_half, R.mipmap.pic_dc)
        listOf(96, 95, 51, 50).forEachIndexed { i, level ->
            battery(level, BATTERY_STATUS_DISCHARGING)
            assertEquals("$level%", tool.tvElectricity.text.toString())
            assertEquals(images[i], shadowOf(tool.ivBattery.drawable).createdFromResId)
        }
        // The status line settles on the first entry of the "home" array in the backend's tips
        // data.
        val home = backend.data("tips").asJsonObject.getAsJsonArray("home")[0].asString
        waitUntil { tool.tvStatus.text.toString() == home }
        // Charging starts exactly one record, dated today and marked as charging both in the
        // record and on tvChargeState.
        battery(60, BATTERY_STATUS_CHARGING)
        val record = records.value!!.single()
        assertEquals(listOf(today, "正在充电", "正在充电"),
            listOf(record.time, record.status, tool.tvChargeState.text.toString()))
        // Discharging finishes that same record object: it takes the level at that moment (80%)
        // and a chargeTime as long as "HH:mm-HH:mm", 11 characters.
        battery(80, BATTERY_STATUS_DISCHARGING)
        assertEquals(listOf("充电完成", "80%", "HH:mm-HH:mm".length, "未在充电"),
            listOf(record.status, record.electricity, record.chargeTime!!.length, tool.tvChargeState.text.toString()))
        battery(70, BATTERY_STATUS_DISCHARGING) // the finished record stays as it was
        // Both the in-memory record and the single record stored under todayKey keep 80%.
        assertEquals(listOf("80%", "80%"), listOf(record.electricity, stored(todayKey).single().electricity))
        assertNotEquals(0L, "KEY_FIRST_START_TIME".getLongValue())

        val page = activity.page<ToolMainFragment>("充电") // its view is made again
        activity.supportFragmentManager.run {
            // Detaching and attaching with commitNow recreates the fragment's view at once, so the
            // following broadcast reaches the new view.
            beginTransaction().detach(page).commitNow()
            beginTransaction().attach(page).commitNow()
        }
        battery(30, BATTERY_STATUS_CHARGING)
        EventBus.getDefault().post(ChargeRecord())
        // The new session is at index 0, ahead of the earlier one; the posted ChargeRecord ends
        // with the activity finishing, and a fresh launch reads both records back.
        assertEquals(listOf("充电完成", "30%"), records.value!![0].run { listOf(status, electricity) })
        assertTrue(activity.isFinishing)
        assertEquals(2, launch().shared.chargeRecords.value!!.size)
    }

    @Test
    fun earlierDayMovesToHistoryAndRecordsTabCounts() {
        // Builds a one-element list holding a finished record for the given day.
        fun done(day: String) = listOf(ChargeRecord().also { it.time = day; it.status = "充电完成" })
        todayKey.putValue(done("2000-01-02"))
        "KEY_HISTORY_CHARGE_RECORD".putValue(done("2000-01-01"))
        val activity = launch()
        // On launch, a record under todayKey from an earlier day is moved to the front of the
        // history list and the today list is emptied.
        assertTrue(stored(todayKey).isEmpty())
        assertEquals(listOf("2000-01-02", "2000-01-01"), stored("KEY_HISTORY_CHARGE_RECORD").map { it.time })

        activity.select("记录")
        activity.page<ChargeRecordFragment>("记录").mDatabind.run {
            // The total 2 matches the two seeded records; the history image is hidden and the
            // today image shown because only the today list is empty.
            assertEquals("本月累计充电次数2次", tvTotalCount.text.toString())
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(ivEmpty.visibility, ivTodayEmpty.visibility))
        }
    }

    @Test
    fun chargeButtonOpensHintDialogWithAdThatOkCloses() {
        val tool = launch().tool
        // Counted before the click so that dialogs already shown at launch don't affect the
        // assertion.
        val shown = ShadowDialog.getShownDialogs().size
        tool.btnCharge.performClick()
        idle()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        val dialog = ShadowDialog.getLatestDialog()
        // The hint dialog puts exactly one view into its ad container.
        assertEquals(1, dialog.findViewById<ViewGroup>(R.id.fl_ad_container).childCount)
        dialog.findViewById<View>(R.id.ok_btn).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tipCopiedAndLiked() {
        val activity = launch()
        activity.select("技巧")
        val page = activity.page<ToolTipsFragment>("技巧")
        val rv = page.mDatabind.rvTips
        // Tips come from the backend, so the rows appear only after its reply.
        waitUntil { rv.childCount > 0 }
        rv.getChildAt(0).findViewById<View>(R.id.tv_copy).performClick()
        val tips = page.mViewModel.tips
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(tips.value!!.list!![0].text, clip.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // Looked up again on each call because the recycler may rebind its rows.
        val like = { rv.getChildAt(0).findViewById<View>(R.id.view_like) }
        like().performClick()
        rv.getChildAt(1).findViewById<View>(R.id.tv_copy).performClick() // before the like's reply
        waitUntil { like().isSelected }
        // The copy on row 1 during row 0's pending like leaves row 1's like unselected.
        assertFalse(rv.getChildAt(1).findViewById<View>(R.id.view_like).isSelected)
        val old = tips.value
        page.mDatabind.btnRefresh.performClick()
        waitUntil { tips.value !== old }
        // After the refresh the like is read back from the reply: the first tip has isLike 1 and
        // the second 0.
        assertEquals(listOf(1, 0), tips.value!!.list!!.take(2).map { it.isLike })
        like().performClick()
        waitUntil { !like().isSelected }
    }
}

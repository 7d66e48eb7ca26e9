/*
 * Tests the red-rain dialogs on a bare AppCompatActivity, with every dialog's callback adding its
 * button code to codes. RedWithdrawDialog is checked for the icon picked by its pay type and for
 * the codes its close and confirm buttons report. Six other dialogs are each tapped through close
 * and confirm, with the main looper moved forward between taps to get past the click guard.
 */
package com.ralrolio.common_business

import android.os.Looper.getMainLooper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.walk.AppTest
import com.ralrolio.common_business.redenveloprain.dialog.MakePaymentDialog
import com.ralrolio.common_business.redenveloprain.dialog.RedFallResultAdDialog
import com.ralrolio.common_business.redenveloprain.dialog.RedFallResultAdWithdrawDialog
import com.ralrolio.common_business.redenveloprain.dialog.RedFallResultContinueDialog
import com.ralrolio.common_business.redenveloprain.dialog.RedWaitFirstWithdrawDialog
import com.ralrolio.common_business.redenveloprain.dialog.RedWaitWithdrawDialog
import com.ralrolio.common_business.redenveloprain.dialog.RedWithdrawDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RedRainDialogsTest : AppTest() {
    /**
     * Lazy, so the activity is built on first use inside a test rather than at construction.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val codes = ArrayList<Int>()

    /**
     * Index 0 of compoundDrawablesRelative is the start drawable, and its shadow keeps the
     * resource it was made from.
     */
    private fun icon(dialog: RedWithdrawDialog) =
        shadowOf(dialog.binding!!.tvInformation.compoundDrawablesRelative[0]).createdFromResId

    @Test
    fun redWithdrawDialogShowsPayIconAndReportsItsButtons() {
        // Pay type 2 gives the small Alipay icon, and pay type 1 gives the WeChat icon.
        val zfb = RedWithdrawDialog(activity, 2) { codes += it }.apply { show() }
        assertEquals(R.mipmap.red_zfb_small, icon(zfb))
        // Close reports 0 and dismisses the dialog.
        zfb.binding!!.imgClose.performClick()
        assertFalse(zfb.isShow)
        val wx = RedWithdrawDialog(activity, 1) { codes += it }.apply { show() }
        assertEquals(R.mipmap.icon_wx, icon(wx))
        wx.binding!!.ensureTv.performClick()
        // This tap follows the confirm tap at once, inside the guard's interval, so it adds
        // nothing, and codes end as [0, 1].
        wx.show()
        wx.binding!!.ensureTv.performClick()
        assertEquals(listOf(0, 1), codes)
    }

    /** First tap: plain closure; a tap within the guard's interval: nothing; a later tap: Throwing closure. */
    @Test
    fun eachButtonReachesItsCallbackThroughTheClickAspect() {
        // Constructor references of the same shape, (activity, callback), so one loop can build
        // every dialog.
        val dialogs = listOf(
            ::RedFallResultAdDialog, ::RedFallResultAdWithdrawDialog, ::RedFallResultContinueDialog,
            ::MakePaymentDialog, ::RedWaitFirstWithdrawDialog, ::RedWaitWithdrawDialog
        )
        for (make in dialogs) {
            val dialog = make(activity) { codes += it }
            for ((id, code) in listOf(R.id.redRainClose to 0, R.id.redRainConfirm to 1)) {
                dialog.show()
                // A dialog without this button is skipped.
                val button = dialog.popupImplView.findViewById<View>(id) ?: continue
                codes.clear()
                // The first tap dismisses the dialog and reports the code once.
                button.performClick()
                assertFalse(dialog.isShow)
                dialog.show()
                // An immediate second tap is swallowed by the guard, so codes still holds one
                // entry.
                button.performClick()
                assertEquals(listOf(code), codes)
                // 600 ms is past the guard's interval, so the next tap gets through again.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
                button.performClick()
                // "$make" puts the constructor reference into the failure message, which names the
                // dialog that broke.
                assertEquals("$make", listOf(code, code), codes)
                assertFalse(dialog.isShow)
            }
        }
    }
}

package com.garrilix.walk.plays

import android.widget.TextView
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.walk.MainActivity
import com.garrilix.walk.R
import com.garrilix.walk.plays.fragment.RedEnvelopesFragment
import com.garrilix.walk.dialog.ShowGoldDialogFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import unnamed.AdEventHolder
import unnamed.AppConfigManager

class RedEnvelopesTest : RedEnvelopePage() {

    @Test
    fun openedEnvelopeShowsGoldAndClaimedState() {
        open()
        // Before any envelope is opened, the withdraw button shows a prompt instead of an amount.
        assertEquals("开红包后可提现", text(R.id.btnEnvelopeWithdraw))
        openEnvelope(0)
        later { page.childFragmentManager.findFragmentByTag("ShowGoldDialogFragment") != null }
        val gold = page.childFragmentManager.findFragmentByTag("ShowGoldDialogFragment") as ShowGoldDialogFragment
        assertEquals("+100金币", gold.requireView().findViewById<TextView>(R.id.tvGoldAmount).text.toString())
        assertEquals(1, adLogs("reward video 22000 hb1"))
        assertEquals("红包余额：0.30元", text(R.id.tvEnvelopeBalance))
        assertEquals("提现0.30元", text(R.id.btnEnvelopeWithdraw))
    }

    @Test
    fun leavingMainActivityTabClosesPageAndShowsItsExitAd() {
        // The field is static, as setBoolean(null, …) shows, so it is reset here so that the
        // once-per-process rule starts fresh in this JVM.
        RedEnvelopesFragment::class.java.getDeclaredField("hasShownDestroyAd").apply { isAccessible = true }
            .setBoolean(null, false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        var left: RedEnvelopesFragment? = null
        /** Opens the 红包 tab (a new page), then leaves it with exit-ad config [closeAd]: the interstitials then. */
        fun visit(closeAd: Int): Int {
            main.select("红包")
            page = main.supportFragmentManager.findFragmentByTag("红包") as RedEnvelopesFragment
            // Each visit must get a new fragment, or the leave before it did not really destroy
            // the page.
            assertNotSame(left, page)
            left = page
            later { list().adapter?.itemCount == 6 }
            // The config is set after the page has loaded, so only the exit-ad value is in force
            // when the tab is left.
            AppConfigManager.appConfig =
                Gson().fromJson("""{"ad_cddn_list":{"cddn_ad_ctchbqfhcdy":$closeAd}}""", AppConfigBean::class.java)
            val ads = adLogs("interstitial 10160")
            main.select("充电")
            assertNull(main.supportFragmentManager.findFragmentByTag("红包"))
            // The log count is cumulative, so the difference is the ads fired by this one leave.
            return adLogs("interstitial 10160") - ads
        }
        // Value 1 shows the exit ad once, and the flag set by it blocks the second visit. Value 2
        // ignores that flag and shows it on every leave. Value 0 shows none.
        assertEquals(1, visit(1))
        assertEquals(0, visit(1)) // once per process
        assertEquals(1, visit(2))
        assertEquals(1, visit(2)) // on every leave
        assertEquals(0, visit(0))
        assertEquals(false, AdEventHolder.adStatusLiveData.value)
        controller.destroy()
    }

    @Test
    fun awardAndAdTypesTakeTheirBranches() {
        open()
        openEnvelope(1) // award, no ad
        assertEquals(1, adLogs("reward video 22000 hb2"))
        // This envelope's award asks for one more reward video, so the same tag is logged twice.
        openEnvelope(2) // award behind a second reward video
        assertEquals(2, adLogs("reward video 22000 hb3"))
        openEnvelope(3) // award behind an interstitial
        assertEquals(1, adLogs("reward video 22000 hb4"))
        assertEquals(1, adLogs("interstitial 10170"))
        // The third envelope completes the daily withdraw task.
        later { ShadowToast.showedToast("恭喜完成提现任务！\n返回每日任务可领取提现奖励") }
    }

    @Test
    fun entryAndExitAdsFollowTheConfig() {
        fun config(json: String) {
            AppConfigManager.appConfig = Gson().fromJson(json, AppConfigBean::class.java)
        }
        // Cleared so the check after the first destroy reflects only this run.
        AdEventHolder.adStatusLiveData.value = null
        config("{}") // no ad config: the entry ad counts as 1, no exit ad
        open()
        assertEquals(1, adLogs("interstitial 10160"))
        host.destroy()
        // Without an exit-ad value the status is not set to true.
        assertNotEquals(true, AdEventHolder.adStatusLiveData.value)

        config("""{"ad_cddn_list":{"cddn_ad_tchbqym":1,"cddn_ad_ctchbqfhcdy":2},"switches":[58]}""")
        open() // shown already today under switch 58
        // Still 1, so the second open showed no entry interstitial.
        assertEquals(1, adLogs("interstitial 10160"))
        host.destroy()
        assertEquals(true, AdEventHolder.adStatusLiveData.value)

        config("""{"ad_cddn_list":{"cddn_ad_tchbqym":2},"switches":[58]}""")
        open()
        // With entry value 2 the ad is shown again despite switch 58, so the cumulative count
        // reaches 2.
        assertEquals(2, adLogs("interstitial 10160"))
    }
}

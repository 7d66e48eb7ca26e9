/*
 * Base class for Robolectric tests that host RedEnvelopesFragment in a bare AppCompatActivity and
 * drive it through small helpers. open() attaches the page and waits until the list holds six
 * envelopes. later() moves the paused main looper forward in 200 ms steps inside AppTest's
 * waitUntil. openEnvelope() and withdraw() build on each other to reach the withdraw dialogs,
 * which the dialog helpers then read through whatever dialog ShadowDialog saw last. close() runs
 * after every test, so the next test starts with a fresh AppConfigBean.
 */
package com.garrilix.walk.plays

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.bean.walk.HongBaoBean
import com.garrilix.walk.AppTest
import com.garrilix.walk.R
import com.garrilix.walk.plays.fragment.RedEnvelopesFragment
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import unnamed.AppConfigManager
import java.time.Duration

/** Opens the red-envelope page on a plain activity, with the backend replacement. */
abstract class RedEnvelopePage : AppTest() {
    /**
     * Some tests only assign page and host it elsewhere, so close() checks isInitialized before
     * touching this.
     */
    lateinit var host: ActivityController<AppCompatActivity>
    /**
     * A var, so a test can point it at another fragment instance and the list, envelope and text
     * helpers follow it.
     */
    lateinit var page: RedEnvelopesFragment

    fun open() {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        page = RedEnvelopesFragment.newInstance(true)
        // commitNow creates the view before this returns, so list() can find rvEnvelopes right
        // away.
        host.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
        // The adapter fills later than the commit, so items must not be read until all six are
        // there.
        later { list().adapter?.itemCount == 6 }
    }

    @After
    fun close() {
        // A test may already have destroyed the host itself, so this is skipped then.
        if (::host.isInitialized && !host.get().isDestroyed) host.destroy()
        // appConfig is global state that tests overwrite, so it is reset here to keep one test's
        // ad settings out of the next.
        AppConfigManager.appConfig = AppConfigBean()
    }

    /** Runs the main looper with the clock going on until [done]. */
    fun later(done: () -> Boolean) = waitUntil {
        // idleFor moves the shadow clock forward and runs every post that comes due, so delayed
        // work fires while the loop polls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        done()
    }

    fun list(): RecyclerView = page.requireView().findViewById(R.id.rvEnvelopes)

    @Suppress("UNCHECKED_CAST")
    fun envelope(i: Int) = (list().adapter as BaseQuickAdapter<HongBaoBean, *>).getItem(i)

    fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Counts exact messages under that tag, and the logs pile up within a test, so callers compare
     * counts or take differences.
     */
    fun adLogs(msg: String) = ShadowLog.getLogsForTag("AdStandIn").count { it.msg == msg }

    /** Taps envelope [i] and lets its ads run until it is opened. */
    fun openEnvelope(i: Int) {
        // The holder is null when the item is not laid out, and the !! then fails the test at this
        // line.
        list().findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        later { envelope(i).state == 1 }
    }

    fun withdraw(i: Int) {
        openEnvelope(i)
        // Drains activity starts queued while opening the envelope, so later checks of
        // nextStartedActivity see only what the withdraw button starts.
        while (shadowOf(host.get()).nextStartedActivity != null) continue
        page.requireView().findViewById<View>(R.id.btnEnvelopeWithdraw).performClick()
    }

    /**
     * The latest dialog may already be dismissed.
     */
    val dialog: Dialog get() = ShadowDialog.getLatestDialog()

    /**
     * Gives null when that dialog is hidden or has no tvChoiceTitle, so later { } polls can
     * compare against a title directly.
     */
    fun dialogTitle() = dialog.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvChoiceTitle)?.text?.toString()

    fun tap(id: Int) = dialog.findViewById<View>(id).performClick()
}

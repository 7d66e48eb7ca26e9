/*
 * Checks CashRedRuleDialog's countdown on its confirm button and HomeFloatItemAdapter's row
 * rendering, both inside a plain AppCompatActivity. The controller is lazy, so the activity is
 * created on first use, after AppTest has pointed the app at the backend.
 */
package com.garrilix.walk.dialog

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.*
import com.garrilix.common.bean.HomeFloatItemBean
import com.garrilix.common.webview.JLWebView
import com.garrilix.walk.*
import com.garrilix.walk.adapter.HomeFloatItemAdapter
import com.garrilix.walk.databinding.ItemDialogHomeFloatBinding
import com.lxj.xpopup.XPopup
import org.junit.*
import org.junit.Assert.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class WalkDialogsTest : AppTest() {
    private val controller by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup() }
    private val activity get() = controller.get()

    @Test
    fun ruleDialogCountsDownOnceAfterPageLoad() {
        var confirmed = 0
        val url = backend.baseUrl + "static/rules.html"
        val dialog = CashRedRuleDialog(activity, url) { confirmed++ }
        XPopup.Builder(activity).asCustom(dialog).show()
        val ok = dialog.findViewById<TextView>(R.id.okBtn)
        val web = dialog.findViewById<FrameLayout>(R.id.ruleWebView).getChildAt(0) as JLWebView
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val texts = ArrayList<String>()
        // Each call advances the main looper by one second and records the button's label.
        val second = { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); texts += ok.text.toString() }
        // A click before the countdown has run does nothing, as confirmed stays 0 below.
        ok.performClick()
        second()
        web.webViewClient.onPageFinished(web, url)
        second()
        web.webViewClient.onPageFinished(web, url)
        second()
        second()
        // The label holds at (3) until the page loads; the first onPageFinished starts the count,
        // the second doesn't restart it, so the label goes (2), (1) and then the plain text.
        assertEquals(listOf("(3)", "(2)", "(1)", "").map { "我已经知晓$it" }, texts)
        assertEquals(0, confirmed)
        ok.performClick()
        // Once the count is over, a single click confirms and dismisses.
        assertEquals(listOf(1, false), listOf(confirmed, dialog.isShow))

        controller.pause().stop().destroy()
        // Destroying the activity detaches the web view from its parent and destroys it.
        assertTrue(web.parent == null && shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun homeFloatRowsFollowStatus() {
        val adapter = HomeFloatItemAdapter()
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(rv)
        adapter.setList(listOf(
            HomeFloatItemBean(null, "a", "a<b>b</b>", 1, 4, "A", 0),
            HomeFloatItemBean(null, "b", "b", -1, 2, "B", 1),
            HomeFloatItemBean(null, "c", "c", 0, 0, "C", 2)
        ))
        idle()
        // The markup renders as "ab"; 1 of 4 gives "1/4" and progress 25, -1 of 2 shows "0/2" and
        // 0, and 0 of 0 shows "0/0" and 0. The last argument 0, 1, 2 picks each button's
        // background, and only the third row's button is disabled.
        assertEquals(listOf(
            listOf("ab", View.VISIBLE, "1/4", 25, true, R.mipmap.home_float_task_to_finish),
            listOf("b", View.VISIBLE, "0/2", 0, true, R.mipmap.home_float_task_withdraw),
            listOf("c", View.GONE, "0/0", 0, false, R.mipmap.home_float_task_tomorrow)
        ), (0..2).map { DataBindingUtil.getBinding<ItemDialogHomeFloatBinding>(rv.getChildAt(it))!! }.map {
            listOf(it.tvContent.text.toString(), it.tvContent.visibility, it.tvProgress.text.toString(),
                it.progressBar.progress, it.btnAction.isEnabled, shadowOf(it.btnAction.background).createdFromResId)
        })
    }
}

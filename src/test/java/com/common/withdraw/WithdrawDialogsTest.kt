/*
 * Robolectric tests for the withdraw dialogs and the base dialog fragment they build on.
 * TestWithdrawDialog is a minimal fragment that records each network state it receives, and the
 * helpers find, read and click views in the latest dialog or in a popup. The two flow tests drive
 * the view model through binding, verification and payout against the backend object the tests
 * read, waiting with waitUntil. The remaining tests check each dialog's texts, the codes its
 * buttons report and whether it closes.
 */
package com.common.withdraw

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.common.withdraw.databinding.DialogWithdrawTipBinding
import com.common.withdraw.dialog.BaseWithdrawDialogFragment
import com.common.withdraw.dialog.PayBindDialog
import com.common.withdraw.dialog.WithdrawSelectPayTypeDialog
import com.common.withdraw.dialog.WithdrawSuccessNewDialog
import com.common.withdraw.dialog.WithdrawTipDialog
import com.common.withdraw.tixian.WithdrawBaseViewModel
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.dialog.BaseAlertDialog
import com.garrilix.walk.AppTest
import com.lxj.xpopup.core.BasePopupView
import me.hgj.jetpackmvvm.network.manager.NetState
import me.hgj.jetpackmvvm.network.manager.NetworkStateManager
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import unnamed.AppConfigManager
import java.time.Duration

/**
 * Records isSuccess of every state it receives, in order, for windowAndDismissal.
 */
class TestWithdrawDialog : BaseWithdrawDialogFragment<WithdrawBaseViewModel, DialogWithdrawTipBinding>() {
    val netStates = mutableListOf<Boolean>()
    override fun layoutId() = R.layout.dialog_withdraw_tip
    override fun onNetworkStateChanged(netState: NetState) {
        netStates += netState.isSuccess
    }
}

class WithdrawDialogsTest : AppTest() {
    /**
     * lazy, so one activity is built on first use in each test instance.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Shows a new dialog and idles before returning it, so its views and view model exist for the
     * caller.
     */
    private fun showDialog() = TestWithdrawDialog().also { it.show(activity.supportFragmentManager, null); idle() }

    /**
     * Null when no dialog has been shown yet or the latest one lacks the id; the flow tests poll
     * on this.
     */
    private fun latest(id: Int): View? = ShadowDialog.getLatestDialog()?.findViewById(id)

    private fun selected(popup: BasePopupView, id: Int) = popup.findViewById<View>(id).isSelected

    private fun text(popup: BasePopupView, id: Int) = popup.findViewById<TextView>(id).text.toString()

    private fun click(popup: BasePopupView, id: Int) = popup.findViewById<View>(id).performClick()

    /**
     * Granted at the start of both flow tests, before any dialog is shown.
     */
    private fun grantPhone() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    @Test
    fun withdrawFlowThenAdFirst() {
        grantPhone()
        val vm = showDialog().mViewModel
        // A WeChat (type 1) withdraw of 5.0, which the message calls large, so binding and then
        // verification come before the payout.
        vm.startWithdraw(WithdrawInfoBean(5.0, 1))
        waitUntil { latest(R.id.btn_bind) != null }
        latest(R.id.btn_bind)!!.performClick()
        waitUntil { ShadowDialog.getLatestDialog() is BaseAlertDialog }
        // By the time the alert with the verify button appears, the bind click has already bound
        // WeChat on the backend.
        assertTrue(backend.wechatBound)
        assertEquals("本次提现5.0元，金额较大，验证后即可提现", (latest(R.id.tv_msg) as TextView).text.toString())
        latest(R.id.verify_btn)!!.performClick()
        // The success event is set only after verify was clicked.
        waitUntil { vm.withdrawSuccessEvent().value != null }
        assertEquals(1, vm.successDialogType())

        // A second withdraw of 1.0 with WeChat already bound: it reaches success with no bind or
        // verify step. The AdStandIn log line ending in "for 999" shows that an ad was requested.
        val small = WithdrawInfoBean(1.0, 1)
        vm.startWithdraw(small)
        // === checks that this very bean reaches the success event.
        waitUntil { vm.withdrawSuccessEvent().value === small }
        assertTrue(ShadowLog.getLogsForTag("AdStandIn").any { it.msg.endsWith("for 999") })
    }

    @Test
    fun failedWithdrawal() {
        grantPhone()
        // Alipay is pre-bound, so for type 2 no bind dialog appears and verify is the first
        // button.
        backend.alipayBound = true
        val vm = showDialog().mViewModel
        // This Alipay payout of 30.0 fails on the backend, so statusEvent turns false and no
        // success is posted.
        vm.startWithdraw(WithdrawInfoBean(30.0, 2))
        waitUntil { latest(R.id.verify_btn) != null }
        latest(R.id.verify_btn)!!.performClick()
        waitUntil { vm.statusEvent().value == false }
        assertNull(vm.withdrawSuccessEvent().value)
    }

    @Test
    fun windowAndDismissal() {
        val dialog = showDialog()
        val window = dialog.dialog!!.window!!
        assertEquals(0.82f, window.attributes.dimAmount)
        assertEquals(MATCH_PARENT, window.attributes.width)
        assertFalse(shadowOf(dialog.dialog).isCancelable)
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        // Kept so broadcast(true) can restore the original network info.
        val online = connectivity.activeNetworkInfo
        fun broadcast(connected: Boolean) {
            shadowOf(connectivity).setActiveNetworkInfo(if (connected) online else null)
            activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            idle()
        }
        // Touched first so its delayed registration starts now; the 300 ms idle below lets that
        // registration run.
        NetworkStateManager.instance
        broadcast(false) // before the delayed registration: dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        broadcast(true)
        broadcast(false)
        // Only the two broadcasts sent after registration arrive, and in order.
        assertEquals(listOf(true, false), dialog.netStates)

        var dismissed = 0
        dialog.setDismissListener { dismissed++ }
        dialog.dismiss()
        // dismissWithResult also calls the dismiss listener, the same as dismiss, so both count.
        showDialog().apply { setDismissListener { dismissed++ } }.dismissWithResult(1)
        assertEquals(2, dismissed)
    }

    @Test
    fun payBindDialog() {
        var bound = 0
        var cancelled = false
        // Type 2 is the Alipay form. The first lambda gets the type on bind; the second runs on
        // later.
        val zfb = PayBindDialog(activity, 2, { bound = it }, { cancelled = true }).apply { show() }
        assertEquals("支付宝打款失败", text(zfb, R.id.tv_title))
        assertEquals(R.mipmap.withdraw_zfb, shadowOf(zfb.findViewById<ImageView>(R.id.iv_pay_icon).drawable).createdFromResId)
        click(zfb, R.id.btn_bind)
        assertEquals(2, bound)
        // Bind also closes the popup.
        assertFalse(zfb.isShow)
        val wx = PayBindDialog(activity, 1, { bound = it }).apply { show() }
        assertEquals("微信打款失败", text(wx, R.id.tv_title))
        click(wx, R.id.btn_later)
        // The WeChat popup is given no cancel lambda, so later only closes it and cancelled stays
        // false.
        assertFalse(wx.isShow || cancelled)
        zfb.show()
        click(zfb, R.id.btn_later)
        // Later on the reshown Alipay popup runs its cancel lambda, and bound keeps the 2 from the
        // first click.
        assertTrue(cancelled && bound == 2 && !zfb.isShow)
    }

    @Test
    fun tipDialog() {
        val codes = mutableListOf<Int>()
        // Type 0 is the low-balance tip and 3 the low-count tip; confirm and close both report 0
        // and close the dialog.
        val balance = WithdrawTipDialog(activity, 0) { codes += it }.apply { show() }
        assertEquals("账户红包余额不足", text(balance, R.id.title_text))
        click(balance, R.id.confirm_button)
        val count = WithdrawTipDialog(activity, 3) { codes += it }.apply { show() }
        assertEquals("可提现次数不足", text(count, R.id.title_text))
        click(count, R.id.close_button)
        assertEquals(listOf(0, 0), codes)
        assertFalse(balance.isShow || count.isShow)
    }

    @Test
    fun successNewDialog() {
        val codes = mutableListOf<Int>()
        // 0.3f shows as +0.3, and the message gets a fixed first line before the given text.
        val dialog = WithdrawSuccessNewDialog(activity, 0.3f, 2, "预计2小时内到账", "今日已提现1次") { codes += it }
        dialog.show()
        assertEquals(listOf("+0.3", "收到一个新的提现任务\n预计2小时内到账", "今日已提现1次"),
            listOf(R.id.money_tv, R.id.message_text, R.id.tip_text).map { text(dialog, it) })
        click(dialog, R.id.confirm_button)
        dialog.show()
        click(dialog, R.id.close_button)
        // Confirm gives 1 and close gives 0; the same dialog can be shown again after a click
        // closed it.
        assertEquals(listOf(1, 0), codes)
    }

    @Test
    fun selectPayTypeDialog() {
        val codes = mutableListOf<Int>()
        val dialog = WithdrawSelectPayTypeDialog(activity, 1.0) { codes += it }
        // Set before show: a minimum that is not a number is shown as 0.1 in the label.
        AppConfigManager.appConfig = AppConfigBean().apply { wx_smallest_money = "不限" }
        dialog.show()
        assertEquals("最低0.1元", text(dialog, R.id.min_money_text))
        // Reloads from the backend, which answers 0.3; waitUntil polls until the reply has
        // replaced the config.
        AppConfigManager.load()
        waitUntil { AppConfigManager.appConfig.wx_smallest_money == "0.3" }
        // A dialog built after the reload shows the new minimum, and for 1.0 option_second starts
        // selected.
        val second = WithdrawSelectPayTypeDialog(activity, 1.0) { codes += it }.apply { show() }
        assertEquals("最低0.3元", text(second, R.id.min_money_text))
        assertTrue(selected(second, R.id.option_second))
        click(second, R.id.confirm_button)
        second.show()
        // Choosing option_first deselects option_second and hides its check mark.
        click(second, R.id.option_first)
        assertTrue(selected(second, R.id.option_first) && !selected(second, R.id.option_second))
        assertEquals(View.GONE, second.findViewById<View>(R.id.check_second).visibility)
        click(second, R.id.confirm_button)
        second.show()
        click(second, R.id.cancel_button)
        // Confirm with option_second gives 2, confirm with option_first gives 1, and cancel gives
        // 0.
        assertEquals(listOf(2, 1, 0), codes)
    }
}

/*
 * Tests the withdraw flow from the envelope page against the backend replacement reached through
 * AppTest's backend. Each test picks an envelope by index to choose which account and checks
 * apply. Some tests first set backend state, bound accounts or replaced routes, before calling
 * open(). The dialogs are then walked by their titles until the success title appears. The phone
 * checks are driven either through a started MessageAuthActivity or through the SIM and permission
 * state, and the captcha through the listener the app registered.
 */
package com.garrilix.walk.plays

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import android.widget.EditText
import com.garrilix.common.app.AppConstants
import com.garrilix.walk.R
import com.garrilix.walk.auth.activity.MessageAuthActivity
import com.netease.nis.captcha.Captcha
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RedEnvelopeWithdrawTest : RedEnvelopePage() {

    /**
     * Success is recognised only by the title of a dialog that is showing.
     */
    private fun succeeded() = dialogTitle() == "提现成功"

    private fun content() = dialog.findViewById<android.widget.TextView>(R.id.tvChoiceContent).text.toString()

    @Test
    fun unboundWechatIsBoundThenBothStepsSucceed() {
        open()
        // The backend starts with no WeChat account bound, so the bind dialog comes first.
        withdraw(0)
        later { dialogTitle() == "绑定微信" }
        tap(R.id.btnChoiceYes)
        // One confirm binds the account and then lets both withdraw steps reach the success
        // dialog.
        later { succeeded() }
        assertTrue(backend.wechatBound)
        assertTrue(content().startsWith("0.30元已提现到微信"))
        // The bean only turns to state 2 after the withdraw finishes, so this is polled as well.
        later { envelope(0).state == 2 }
    }

    @Test
    fun givingUpAsksToConfirm() {
        open()
        withdraw(1)
        later { dialogTitle() == "绑定支付宝" }
        // Refusing to bind does not close the flow at once but asks for confirmation first.
        tap(R.id.btnChoiceNo)
        assertEquals("放弃提现", dialogTitle())
        tap(R.id.btnChoiceNo) // go on: the bind dialog comes back
        assertEquals("绑定支付宝", dialogTitle())
        // A second refusal followed by Yes ends the flow, and no bind call reaches the backend.
        tap(R.id.btnChoiceNo)
        tap(R.id.btnChoiceYes) // give up
        assertFalse(dialog.isShowing)
        assertFalse(backend.alipayBound)
    }

    @Test
    fun smsCheckPassesAndWithdrawGoesOn() {
        val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)
        // With no SIM the one-key check cannot run, so the phone check must go through the SMS
        // activity.
        shadowOf(telephony as TelephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        backend.wechatBound = true
        open()
        withdraw(2)
        later { shadowOf(host.get()).peekNextStartedActivity() != null }
        // generateSequence stops at the first null, and last() keeps the newest intent, which
        // skips any earlier starts.
        val intent = generateSequence { shadowOf(host.get()).nextStartedActivity }.last()
        assertEquals(MessageAuthActivity::class.java.name, intent.component!!.className)
        // Robolectric does not launch started activities, so the SMS activity is built here from
        // the captured intent.
        val auth = Robolectric.buildActivity(MessageAuthActivity::class.java, intent).setup().get()
        val code = auth.findViewById<EditText>(R.id.etAuthCode)
        auth.findViewById<EditText>(R.id.etAuthPhone).setText("13800138000")
        auth.findViewById<android.view.View>(R.id.btnAuthSend).performClick()
        // The sent code shows up in the hint, which is what this waits for.
        later { code.hint.startsWith("验证码") }
        code.setText("000000") // wrong code: no event, the flag stays
        auth.findViewById<android.view.View>(R.id.btnAuthVerify).performClick()
        later { ShadowToast.showedToast("验证码错误") }
        assertFalse(auth.isFinishing)
        // Reads the six digits out of the hint, so the second verify uses the code the backend
        // issued.
        code.setText(Regex("\\d{6}").find(code.hint)!!.value)
        auth.findViewById<android.view.View>(R.id.btnAuthVerify).performClick()
        later { auth.isFinishing && succeeded() }
    }

    @Test
    fun oneKeyCheckPassesWithSim() { // Robolectric's SIM is ready
        // With this permission and a ready SIM the one-key path runs, and no activity is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        backend.wechatBound = true
        open()
        withdraw(2)
        later { succeeded() }
        assertNull(shadowOf(host.get()).nextStartedActivity)
    }

    @Test
    fun withdrawInfoWithoutRulesGoesToAlipay() {
        val payTypes = ArrayList<String?>()
        // The reply has no rules object, so the app has to choose the pay type without one.
        backend.route("envelope/withdrawInfo") { mapOf("money" to "0.50", "bind_zfb" to true) }
        // Records the pay_type of each withdraw call, and two entries mean both steps ran.
        backend.route("envelope/withdraw") { payTypes += it.str("pay_type"); mapOf("money" to "0.50") }
        open()
        withdraw(1)
        later { succeeded() }
        assertTrue(content().startsWith("0.50元已提现到支付宝"))
        assertEquals(listOf("2", "2"), payTypes)
    }

    @Test
    fun captchaPassesThenFailuresAreReported() {
        backend.alipayBound = true
        open()
        // Envelope 3 needs the captcha, which sets AppConstants.captchaShowing while it runs.
        withdraw(3)
        later { succeeded() }
        assertTrue(AppConstants.captchaShowing)
        assertTrue(content().startsWith("1.00元已提现到支付宝"))
        // Feeds results straight to the listener the app registered, with no real captcha screen.
        val listener = Captcha.getInstance().configuration.listener
        listener.onValidate("true", "forged", "") // refused by the backend
        later { ShadowToast.showedToast("验证失败，请重新验证!") }
        // Each false result costs one try, and the toast text carries the tries left as computed
        // on the backend.
        repeat(2) { listener.onValidate("false", "", "") }
        later { ShadowToast.showedToast("验证失败，还可以再试1次") }
        listener.onValidate("false", "", "")
        later { ShadowToast.showedToast("验证失败次数过多，请稍后再试") }
        // After the last allowed failure the captcha configuration is cleared.
        assertNull(Captcha.getInstance().configuration)
    }
}

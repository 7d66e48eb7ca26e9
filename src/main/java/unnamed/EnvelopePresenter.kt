/*
 * Drives the red-envelope page. It builds a three-column grid of envelopes, reloads the list and
 * balance from the backend while the page is shown, and keeps a current envelope for opening,
 * award and withdrawal. Calls must come in the order init, createView, onShow, because init
 * creates the adapter that createView uses. Every request goes through post, which drops replies
 * once destroy has run, and load does nothing while the page is hidden. An envelope's state picks
 * its label and colour by index: 0 is waiting, 1 is opened, 2 is withdrawn.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean
import com.garrilix.common.bean.walk.EnvelopeAwardResultBean
import com.garrilix.common.bean.walk.EnvelopeWithdrawInfoBean
import com.garrilix.common.bean.walk.EnvelopeWithdrawResultBean
import com.garrilix.common.bean.walk.HongBaoBean
import com.garrilix.common.event.YiDunPhoneVerifyEvent
import com.garrilix.common.event.YiDunVerifyEvent
import com.garrilix.common.network.HttpRequester
import com.garrilix.common.utils.ToastUtils
import com.garrilix.mvvm.ext.init
import com.garrilix.walk.R
import org.greenrobot.eventbus.EventBus

/**
 * The red-envelope page: the envelopes and the balance from the backend, and a withdraw button for
 * the envelope opened last. Tapping an envelope not yet opened hands it to [view]; the backend's
 * answers go to [view], the ad before an award to [adCallback]. Nothing is told after [destroy].
 */
class EnvelopePresenter(
    private val activity: FragmentActivity,
    private val view: RedEnvelopeView,
    private val adCallback: AdCallback
) {
    /** The page's reply. */
    class EnvelopePage(val balance: String? = null, val list: List<HongBaoBean>? = null)

    private val requester = HttpRequester.create()
    /**
     * Set by init. createView or a list reply before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseQuickAdapter<HongBaoBean, BaseViewHolder>
    /**
     * Null until createView runs; the safe calls skip UI updates before then.
     */
    private var tvBalance: TextView? = null
    private var btnWithdraw: TextView? = null

    /** The envelope being opened or withdrawn. */
    private var current: HongBaoBean? = null
    /**
     * The gate for load: set by onShow, cleared by onHide and destroy.
     */
    private var showing = false
    /**
     * Once true it stays true, and post's callbacks check it so no reply after destroy reaches
     * view or the widgets.
     */
    private var destroyed = false

    fun init(savedInstanceState: Bundle?) {
        adapter = object : BaseQuickAdapter<HongBaoBean, BaseViewHolder>(R.layout.item_red_envelope) {
            override fun convert(holder: BaseViewHolder, item: HongBaoBean) {
                // State 0 shows the open label instead of an amount; other states show the money
                // with the yuan sign, so 1.5 gives 1.5元. States outside 0 to 2 get an empty label
                // and the same grey as the withdrawn state.
                holder.setText(R.id.tvEnvelopeMoney, if (item.state == 0) "开" else "${item.money}元")
                    .setText(R.id.tvEnvelopeState, STATES.getOrElse(item.state) { "" })
                    .setBackgroundColor(R.id.layoutEnvelope, Color.parseColor(COLORS.getOrElse(item.state) { "#616161" }))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Only unopened envelopes react. Taps on opened or withdrawn ones are ignored and
            // leave current as it was.
            if (item.state == 0) {
                // current is set before the view is told, so a later refreshTaskDone or
                // requestWithdraw acts on this envelope.
                current = item
                view.onHongBaoLoaded(item)
            }
        }
    }

    fun createView(): View {
        // Inflated with no parent, so the root's XML layout params are not applied until the
        // caller adds the page to a container.
        val page = LayoutInflater.from(activity).inflate(R.layout.layout_red_envelope_page, null)
        page.findViewById<RecyclerView>(R.id.rvEnvelopes).init(GridLayoutManager(activity, 3), adapter)
        tvBalance = page.findViewById(R.id.tvEnvelopeBalance)
        btnWithdraw = page.findViewById<TextView>(R.id.btnEnvelopeWithdraw).apply {
            // The button is enabled only while current is opened (see showCurrent), and current's
            // id is read at click time.
            setOnClickListener { current?.let { loadWithdrawInfo(it.hongbao_id) } }
        }
        // Sets the button from whatever current already holds, so a view created again matches the
        // presenter's state.
        showCurrent()
        return page
    }

    fun onShow() {
        showing = true
        // Every onShow reloads, so coming back to the page refreshes the list and the balance.
        load()
    }

    fun onHide() {
        showing = false
    }

    fun destroy() {
        destroyed = true
        showing = false
    }

    /** The video of the envelope being opened was watched: what does it give? */
    fun refreshTaskDone() {
        // With no current envelope, nothing is requested.
        val id = current?.hongbao_id ?: return
        post("envelope/award", mapOf("hongbao_id" to id), EnvelopeAwardResultBean::class.java) {
            view.onEnvelopeAwardResult(it)
        }
    }

    /**
     * taskId is sent as hongbao_id, and current is not changed here.
     */
    fun requestEnvelopeAward(taskId: String) =
        post("envelope/adType", mapOf("hongbao_id" to taskId), EnvelopeGetAdTypeBean::class.java) {
            adCallback.onGetAdType(it)
        }

    /** Reloads the page, showing that envelope's new state. */
    fun loadHongBaoDetail(hongbaoId: String) = load()

    fun requestWithdraw(money: String?, type: String?, source: String, step: String, payType: String) {
        // hongbao_id comes from current, so the map may hold nulls for it, for money and for type.
        val params = mapOf("hongbao_id" to current?.hongbao_id, "money" to money, "type" to type,
            "source" to source, "step" to step, "pay_type" to payType)
        post("envelope/withdraw", params, EnvelopeWithdrawResultBean::class.java) {
            // Only the success path reports. A failure falls to post's default toast, and
            // onWithdrawResult is never called with false here.
            view.onWithdrawResult(true, it)
            // Only step "2" reloads the list; every other step leaves the page as it is.
            if (step == "2") load()
        }
    }

    /**
     * The first lambda replaces the default onFail: a failed post sends YiDunVerifyEvent(false), a
     * success sends true, and neither shows a toast.
     */
    fun submitCaptcha(validate: String, captchaId: String?) =
        post("envelope/captcha", mapOf("validate" to validate, "captcha_id" to captchaId), Any::class.java,
            { EventBus.getDefault().post(YiDunVerifyEvent(false)) }) { EventBus.getDefault().post(YiDunVerifyEvent(true)) }

    fun onCaptchaFailed() =
        post("envelope/captchaError", emptyMap(), YiDunVerifyErrorBean::class.java) { view.reportYiDunVerifyError(it) }

    /**
     * Same pattern as submitCaptcha: a failure posts YiDunPhoneVerifyEvent(false) and a success
     * posts true.
     */
    fun submitYiDunVerify(result: String, token: String) =
        post("envelope/phoneVerify", mapOf("result" to result, "token" to token), Any::class.java,
            { EventBus.getDefault().post(YiDunPhoneVerifyEvent(false)) }) {
            EventBus.getDefault().post(YiDunPhoneVerifyEvent(true))
        }

    private fun loadWithdrawInfo(hongbaoId: String) =
        post("envelope/withdrawInfo", mapOf("hongbao_id" to hongbaoId), EnvelopeWithdrawInfoBean::class.java) {
            view.onWithdrawInfoLoaded(it)
        }

    /** Loads the page while it is shown; a load asked for while hidden waits for [onShow]. */
    private fun load() {
        // A hidden page skips the request; the next onShow loads instead.
        if (!showing) return
        post("envelope/list", emptyMap(), EnvelopePage::class.java) { page ->
            adapter.setList(page?.list)
            // A null reply or a missing balance shows as 0.00.
            tvBalance?.text = "红包余额：${page?.balance ?: "0.00"}元"
            // Swaps current for the fresh copy with the same id so its new state shows; if that id
            // is gone from the list, the old object stays. Example: current is id 7 in state 0,
            // and the reply lists id 7 in state 1, so current becomes the new copy and the button
            // turns on.
            current = page?.list?.find { it.hongbao_id == current?.hongbao_id } ?: current
            showCurrent()
        }
    }

    private fun showCurrent() {
        // Only state 1 allows withdrawal. An unopened (0) or withdrawn (2) current, or none at
        // all, disables the button and shows the hint.
        val opened = current?.takeIf { it.state == 1 }
        btnWithdraw?.isEnabled = opened != null
        btnWithdraw?.text = if (opened != null) "提现${opened.money}元" else "开红包后可提现"
    }

    /**
     * onFail defaults to a toast of the message; callers that pass their own replace the toast
     * entirely.
     */
    private fun <T> post(
        path: String, params: Map<String, Any?>, type: Class<T>,
        onFail: (String?) -> Unit = { ToastUtils.showToast(it) }, onSuccess: (T?) -> Unit
    ) = requester.post(path, params, type, object : ResultCallback<T>() {
        // method is ignored. Both paths check destroyed, so nothing reaches view or the widgets
        // after destroy.
        override fun onSuccess(data: T?, method: Int) {
            if (!destroyed) onSuccess(data)
        }

        override fun onFail(msg: String?, method: Int) {
            if (!destroyed) onFail(msg)
        }
    })

    companion object {
        // Both lists are indexed by HongBaoBean.state, so they must keep the same order and
        // length.
        private val STATES = listOf("待开启", "已领取", "已提现")
        private val COLORS = listOf("#C62828", "#2E7D32", "#616161")
    }
}

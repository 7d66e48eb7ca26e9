/*
 * Drives one withdrawal through repeated pre-checks. startWithdraw or resumeWithdraw stores the
 * request and posts withdraw/check, and the reply raises exactly one LiveData event: ad, bind,
 * phone permission, big-amount check or failure. The observer answers by calling back in: a
 * successful bind resumes the check through bindListener, onPhoneStateChecked raises the
 * big-amount check, and continueWithdraw posts withdraw/apply. info, adAsked and adWatched persist
 * across these calls, which is how the ad flag sent to the backend survives the round trips.
 */
package com.common.withdraw.tixian

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.bean.walk.BindWXEvent
import com.garrilix.common.event.BindPosition
import com.garrilix.common.event.BindZfbEvent
import com.garrilix.common.network.HttpRequester
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ResultCallback
import unnamed.WithdrawListener
import unnamed.WxBinder
import unnamed.ZfbBinder
import java.lang.reflect.Type

/**
 * 提现流程: the backend's pre-check asks in turn for an ad, a bound account, the phone state and a
 * big-amount check; each step is raised as an event for BaseWithdrawDialogFragment, then the
 * withdrawal is sent.
 */
open class WithdrawBaseViewModel : BaseViewModel() {
    /**
     * Carries the pay type whose account must be bound, copied from info.payType.
     */
    private val payBind = MutableLiveData<Int>()
    private val withdrawCheck = MutableLiveData<Boolean>()
    private val permission = MutableLiveData<Boolean>()
    /**
     * Set to false on any failed request, null check reply or failed bind; nothing here ever posts
     * true.
     */
    private val status = MutableLiveData<Boolean>()
    private val adShow = MutableLiveData<Boolean>()
    /**
     * Receives the submitted info once withdraw/apply succeeds.
     */
    private val withdrawSuccess = MutableLiveData<WithdrawInfoBean?>()

    private var info: WithdrawInfoBean? = null
    private var mode = 0
    // The ad was asked for by the last check / watched for the current withdrawal
    private var adAsked = false
    private var adWatched = false
    private var activity: FragmentActivity? = null
    /**
     * Built on the first bindWechat call, using whichever activity is bound at that moment.
     */
    private val wxBinder by lazy { WxBinder(activity, bindListener) }

    /**
     * Both successful binds resume with the stored info, so the check runs again in mode 1.
     */
    private val bindListener = object : WithdrawListener {
        override fun onWechatBound(bean: WechatBean) = resumeWithdraw(info)
        override fun onWechatBindFail(msg: String) = status.setValue(false)
        override fun onAlipayBound() = resumeWithdraw(info)
        override fun onAlipayBindFail(msg: String) = status.setValue(false)
    }

    fun payBindEvent(): LiveData<Int> = payBind
    fun withdrawCheckEvent(): LiveData<Boolean> = withdrawCheck
    fun permissionEvent(): LiveData<Boolean> = permission
    fun statusEvent(): LiveData<Boolean> = status
    fun adShowEvent(): LiveData<Boolean> = adShow
    fun withdrawSuccessEvent(): LiveData<WithdrawInfoBean?> = withdrawSuccess

    fun withdrawInfo(): WithdrawInfoBean? = info

    /** 0: the ad was asked for by [startWithdraw], 1: by [resumeWithdraw]. */
    fun withdrawMode(): Int = mode

    /** The success dialog to show: that of the pay type. */
    open fun successDialogType(): Int = info?.payType ?: 0

    fun bindActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    fun startWithdraw(info: WithdrawInfoBean?) {
        mode = 0
        // adWatched takes what the last check asked. On the first call adAsked is false, so
        // ad=false is sent; if that check asked for an ad, the next startWithdraw sends ad=true.
        adWatched = adAsked
        check(info)
    }

    fun resumeWithdraw(info: WithdrawInfoBean?) {
        mode = 1
        // Unlike startWithdraw, this keeps an earlier watched ad: after an ad and then a bind, the
        // resumed check still sends ad=true.
        adWatched = adWatched || adAsked
        check(info)
    }

    fun bindAlipay() = ZfbBinder(activity, bindListener).bind(BindZfbEvent.BindZfbScene.RED_ENVELOPE_WITHDRAW)

    fun bindWechat() {
        // Registered only for the WeChat authorisation round trip; onBindWXEvent unregisters once
        // its event arrives.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        wxBinder.bind(BindPosition.WX.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindWXEvent(event: BindWXEvent) {
        // Events for bindings started elsewhere are ignored and keep the subscription;
        // BindPosition.WX becomes the string 1 here.
        if (event.position != BindPosition.WX.toString()) return
        EventBus.getDefault().unregister(this)
        // A null code is passed on as an empty string.
        wxBinder.handleCode(event.code ?: "")
    }

    fun onPhoneStateChecked() {
        // Reads the verdict the last check copied into info; with no info or no verdict this posts
        // false.
        withdrawCheck.value = info?.isBig == true
    }

    fun continueWithdraw() {
        val info = info ?: return
        // Tells the backend whether READ_PHONE_STATE is granted right now; without a bound
        // activity the flag is false.
        val phone = activity?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        } == true
        request<Any>("withdraw/apply", info, mapOf("phone" to phone), Any::class.java) {
            // Reset so that the next withdrawal must watch its own ad.
            adWatched = false
            withdrawSuccess.value = info
        }
    }

    private fun check(info: WithdrawInfoBean?) {
        // A null info keeps the previous one and sends nothing; adAsked is cleared so that only
        // this reply can set it.
        this.info = info ?: return
        adAsked = false
        request<WithdrawCheckBean>("withdraw/check", info, mapOf("ad" to adWatched), WithdrawCheckBean::class.java) {
            // Copied before the when, so even a null reply clears the previous verdict.
            info.isBig = it?.isBig
            info.bigVerifyContent = it?.bigVerifyContent
            // The branch order is the step order: ad first, then binding, then phone, and the
            // big-amount check only once all of these pass.
            when {
                it == null -> status.value = false
                it.needAd -> {
                    adAsked = true
                    adShow.value = true
                }
                !it.bound -> payBind.value = info.payType
                it.needPhone -> permission.value = true
                else -> withdrawCheck.value = it.isBig
            }
        }
    }

    /** Posts [info] with [extra] to [path]; a refusal or failure is raised as a false status. */
    private fun <T> request(path: String, info: WithdrawInfoBean, extra: Map<String, Any>, type: Type, onSuccess: (T?) -> Unit) {
        // When a key appears in both maps, Kotlin's map plus keeps the value from extra.
        val params = mapOf("amount" to info.amount, "payType" to info.payType) + extra
        HttpRequester.create(this).post(path, params, type, object : ResultCallback<T>(onSuccess) {
            override fun onFail(msg: String?, method: Int) = status.setValue(false)
        })
    }

    override fun onCleared() {
        // Covers a WeChat bind left unanswered, which would otherwise leave this ViewModel
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}

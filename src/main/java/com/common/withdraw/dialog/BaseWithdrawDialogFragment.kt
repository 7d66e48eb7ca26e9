/*
 * Builds a full-screen dialog that cannot be cancelled by the user: it inflates a data-binding
 * layout, creates a ViewModel of the subclass's VM type, and reacts to the ViewModel's events.
 * onViewCreated calls createViewModel, initView, createObserver and initData in that order.
 * initView registers with EventBus and sets up the permission launcher before any observer can use
 * them. Each observed event goes to a helper: the pay-binding popup, the large-withdrawal
 * verification alert, the phone-state permission check, or an interstitial ad whose continuation
 * comes back as a ContinueEvent with request code 999. The network state is observed only after a
 * delay on resume, and pendingLoad controls when that happens.
 */
package com.common.withdraw.dialog

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.common.withdraw.R
import com.common.withdraw.tixian.WithdrawBaseViewModel
import com.common.withdraw.tixian.WithdrawInfoBean
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.dialog.BaseAlertDialog
import com.garrilix.common.event.ContinueEvent
import com.lxj.xpopup.XPopup

import me.hgj.jetpackmvvm.ext.getVmClazz
import me.hgj.jetpackmvvm.network.manager.NetState
import me.hgj.jetpackmvvm.network.manager.NetworkStateManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.DialogDismissListener
import unnamed.InterFullAdCallback
import unnamed.InterFullAdRequest

/**
 * 描述　: 提现弹窗基类
 */
abstract class BaseWithdrawDialogFragment<VM : WithdrawBaseViewModel, DB : ViewDataBinding> :
    DialogFragment() {

    /**
     * Used only for the delayed network-state registration. onDestroy drops all its pending
     * callbacks.
     */
    private val handler = Handler()
    /**
     * Stays true until the network observer is registered. While it is true, onVisible schedules
     * the registration and dispatchNetState drops incoming states. It is reset on each
     * onViewCreated, so a recreated view registers again.
     */
    private var pendingLoad = true
    /**
     * setupWindow applies this to the window. Nothing here changes it, so the dialog is centred.
     */
    private var gravity = Gravity.CENTER
    /**
     * isDismissDisabled returns this, and onDismiss skips the superclass handling when it is true.
     * Nothing in this class sets it, so subclasses override isDismissDisabled to use it.
     */
    private var dismissDisabled = false
    private var dismissListener: DialogDismissListener? = null
    private var dismissResult: Any? = null
    /**
     * Created on the first showInterstitialAd call and reused for later calls.
     */
    private var adPresenter: BestInterFullRewardAdPresenter? = null
    /**
     * Stays null until initView registers it. While it is null, requestPhonePermission launches
     * nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB

    abstract fun layoutId(): Int

    open fun initData() {}

    open fun isDismissDisabled(): Boolean = dismissDisabled

    /**
     * Returns true when the fragment can no longer use its host. That covers no activity, an
     * activity that is finishing or destroyed, and a fragment that is not added or is detached.
     */
    open fun isHostGone(): Boolean {
        val host = activity
        return host == null ||
            host.isFinishing ||
            host.isDestroyed ||
            !isAdded ||
            isDetached
    }

    open fun onNetworkStateChanged(netState: NetState) {}

    /**
     * Delay in milliseconds between a qualifying resume and the network observer registration.
     */
    open fun lazyLoadTime(): Long = 300L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setupWindow()
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        mDatabind.lifecycleOwner = this
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pendingLoad = true
        // The ViewModel must exist before initView calls bindActivity on it and before
        // createObserver subscribes to its events.
        mViewModel = createViewModel()
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a registration that is still pending, so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in initView, so events stop arriving once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // When dismissal is disabled, the superclass onDismiss is skipped, so the fragment does
        // not remove itself when the dialog closes.
        if (!isDismissDisabled()) {
            super.onDismiss(dialog)
        }
    }

    override fun dismiss() {
        // The listener is told before the superclass removes the fragment. dismissWithResult uses
        // the same order.
        notifyDismissListener()
        super.dismiss()
    }

    /**
     * 页面可见时延迟注册网络状态监听
     */
    private fun onVisible() {
        // During onResume the fragment lifecycle still reports STARTED, because ON_RESUME is
        // dispatched after the callback. Each resume therefore schedules a registration until
        // pendingLoad is cleared.
        val shouldLoad = lifecycle.currentState == Lifecycle.State.STARTED && pendingLoad
        if (!shouldLoad) {
            return
        }
        handler.postDelayed({
            observeNetworkState()
        }, lazyLoadTime())
    }

    private fun observeNetworkState() {
        // The host may finish or detach during the delay. In that case nothing registers,
        // pendingLoad stays true, and the next resume tries again.
        if (isHostGone()) {
            return
        }
        NetworkStateManager.instance.mNetworkStateCallback.observeInFragment(this) {
            dispatchNetState(it)
        }
        // This is cleared only after subscribing. A state delivered during the observe call still
        // finds pendingLoad true and is dropped.
        pendingLoad = false
    }

    open fun createObserver() {
        Log.e("liming", "base-createObserver")
        mViewModel.payBindEvent().observe(this) { onPayBindEvent(this, it) }
        mViewModel.withdrawCheckEvent().observe(this) { handleWithdrawCheck(this, it) }
        mViewModel.permissionEvent().observe(this) { onPermissionRequested(this, it) }
        mViewModel.statusEvent().observe(this) { onStatusChanged(this, it) }
        mViewModel.adShowEvent().observe(this) { onAdRequested(this, it) }
        mViewModel.withdrawSuccessEvent().observe(this) { onWithdrawSuccess(this, it) }
    }

    private fun onWithdrawSuccess(
        fragment: BaseWithdrawDialogFragment<VM, DB>,
        info: WithdrawInfoBean?
    ) {
        Log.e("liming", "successDialogType:" + fragment.mViewModel.successDialogType())
        fragment.mViewModel.successDialogType()
    }

    private fun onPermissionRequested(
        fragment: BaseWithdrawDialogFragment<VM, DB>,
        requested: Boolean?
    ) {
        // The Boolean payload is not read; any emission starts the check.
        fragment.requestPhonePermission()
    }

    private fun onAdRequested(
        fragment: BaseWithdrawDialogFragment<VM, DB>,
        requested: Boolean?
    ) {
        val host = fragment.requireActivity()
        // 999 is the request code that onContinueEvent accepts, which links the ad's continuation
        // back to this dialog.
        fragment.showInterstitialAd(host, 999)
    }

    private fun onStatusChanged(fragment: BaseWithdrawDialogFragment<VM, DB>, status: Boolean?) {
    }

    private fun onPayBindEvent(fragment: BaseWithdrawDialogFragment<VM, DB>, payType: Int) {
        Log.e("liming", "base-收到事件")
        fragment.showPayBindDialog(payType)
    }

    private fun handleWithdrawCheck(fragment: BaseWithdrawDialogFragment<VM, DB>, isBig: Boolean?) {
        val prepareBean = fragment.mViewModel.withdrawInfo()
        // The flag is read from withdrawInfo, not from the event payload. A null info or isBig
        // false goes straight to continueWithdraw.
        if (prepareBean?.isBig == true) {
            //展示弹窗
            val bigVerifyContent = fragment.mViewModel.withdrawInfo()?.bigVerifyContent
            // When isBig is true, bigVerifyContent must be non-null; a null value throws
            // NullPointerException.
            fragment.showVerifyDialog(bigVerifyContent!!)
            return
        }
        fragment.mViewModel.continueWithdraw()
    }

    private fun setupWindow() {
        val window: Window? = dialog?.window
        val activity = activity
        if (activity == null || window == null) {
            return
        }
        // The dialog cannot be closed by an outside touch or the back key, so only the dismiss
        // calls close it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        val params = window.attributes
        params.gravity = gravity
        // requestFeature must come before content is set on the window, which is why onCreateView
        // calls this before inflating.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setBackgroundColor(Color.TRANSPARENT)
        window.setDimAmount(0.82f)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    private fun requestPhonePermission() {
        val host = activity ?: return
        // Only READ_PHONE_STATE is checked, so this list holds zero or one entry.
        val missingPermissions = mutableListOf<String>()
        if (ContextCompat.checkSelfPermission(
                host,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            missingPermissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (missingPermissions.isEmpty()) {
            // If the permission is already granted, the ViewModel is told at once. Otherwise
            // onPermissionResult tells it after the system prompt.
            mViewModel.onPhoneStateChecked()
            return
        }
        permissionLauncher?.launch(missingPermissions.toTypedArray())
    }

    private fun showPayBindDialog(payType: Int) {
        val host = activity ?: return
        val builder = XPopup.Builder(host)
        // The popup hands back its payType: 2 calls bindAlipay and any other value calls
        // bindWechat. For example, payType 1 leads to bindWechat.
        val content = PayBindDialog(
            host,
            payType,
            { targetPayType ->
                if (targetPayType == 2) {
                    mViewModel.bindAlipay()
                } else {
                    mViewModel.bindWechat()
                }
            })
        builder.asCustom(content)
        content.show()
    }

    open fun showVerifyDialog(verifyContent: String) {
        val context = activity
        val alertDialog = BaseAlertDialog(context, true)
        alertDialog.setCanceledOnTouchOutside(true)
        val contentView = View.inflate(context, R.layout.dialog_withdraw_verify, null)
        val tvMsg: TextView = contentView.findViewById(R.id.tv_msg)
        val verifyBtn: TextView = contentView.findViewById(R.id.verify_btn)
        val closeIv: ImageView = contentView.findViewById(R.id.closeIv)
        // The verification text is read as HTML, so any markup in bigVerifyContent is rendered.
        tvMsg.text = Html.fromHtml(verifyContent)

        // Verifying closes the alert and continues the withdrawal. Closing only dismisses the
        // alert, and the withdrawal does not continue.
        verifyBtn.setOnClickListener {
            alertDialog.dismiss()
            mViewModel.continueWithdraw()
        }
        closeIv.setOnClickListener {
            alertDialog.dismiss()
        }

        alertDialog.setView(contentView)
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    open fun initView(savedInstanceState: Bundle?) {
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mViewModel.bindActivity(requireActivity())
        // The launcher has to be registered before the fragment reaches STARTED. initView runs
        // from onViewCreated, which is still early enough.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grantResults ->
            this.onPermissionResult(this, grantResults)
        }
    }

    private fun onPermissionResult(fragment: BaseWithdrawDialogFragment<VM, DB>, grantResults: Map<String, Boolean>?) {
        // The grant map is ignored; the ViewModel is told the check finished whether or not the
        // permission was granted.
        fragment.mViewModel.onPhoneStateChecked()
    }

    private fun createViewModel(): VM {
        // The ViewModel is scoped to this fragment rather than to the activity.
        return ViewModelProvider(this)[getVmClazz(this)]
    }

    private fun dispatchNetState(netState: NetState) {
        // States that arrive before registration has finished are dropped.
        if (pendingLoad) {
            return
        }
        onNetworkStateChanged(netState)
    }

    private fun notifyDismissListener() {
        dismissListener?.onDismiss()
    }

    fun showInterstitialAd(activity: Activity, from: Int) {
        if (adPresenter == null) {
            adPresenter = BestInterFullRewardAdPresenter.getInstance(activity)
        }
        val adRequest = InterFullAdRequest(activity, 5000)
        adRequest.setParams(from, "", "")
        adRequest.setAdListener(null)
        adPresenter?.showAd(
            activity,
            adRequest.buildConfig(),
            InterFullAdCallback(adRequest)
        )
    }

    fun setDismissListener(dismissListener: DialogDismissListener) {
        this.dismissListener = dismissListener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any existing instance of this fragment is removed first, so showing it again avoids an
        // already-added failure. Exceptions, for example after the state has been saved, are only
        // printed and the dialog is not shown.
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun dismissWithResult(result: Any? = null) {
        // The listener is notified before dismissal. Allowing state loss lets the dialog close
        // even after onSaveInstanceState.
        dismissResult = result
        notifyDismissListener()
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContinueEvent(event: ContinueEvent?) {
        // Only request code 999, the value that onAdRequested passes to showInterstitialAd,
        // continues. A null event gives a null code and is ignored.
        val from = event?.requestCode()
        if (from != 999) {
            return
        }
        // Mode 1 resumes the withdrawal, mode 0 starts it, and any other value does nothing.
        when (mViewModel.withdrawMode()) {
            1 -> {
                mViewModel.resumeWithdraw(mViewModel.withdrawInfo())
            }

            0 -> {
                mViewModel.startWithdraw(mViewModel.withdrawInfo())
            }
        }
    }
}

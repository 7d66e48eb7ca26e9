/*
 * Shows a centered popup with a rule page in a WebView and an acknowledge button. The button
 * becomes clickable only after the page finishes loading and a three-second countdown ends.
 * onCreate sets the starting label and builds the WebView, and onPageFinished starts the
 * countdown. The button then runs confirmCallback and dismisses. onDestroy detaches and destroys
 * the WebView.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garrilix.common.webview.JLWebView
import com.garrilix.walk.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.LogUtil
import unnamed.WebLoadingListener

/**
 * 现金红包规则弹窗
 *
 * 包含：
 * - WebView 加载规则说明页
 * - 加载完成后底部按钮倒计时 3 秒可点击，点击关闭弹窗
 */
@SuppressLint("ViewConstructor")
class CashRedRuleDialog(
    private val activity: Activity,
    private val url: String,
    private val confirmCallback: () -> Unit
) : CenterPopupView(activity), WebLoadingListener {

    /**
     * Set by the first countdown, so later onPageFinished calls do not start a second one.
     */
    private var countdownRunning = false
    private var ruleContainer: FrameLayout? = null
    private var webView: JLWebView? = null

    override fun getPopupWidth(): Int = 0

    override fun getPopupHeight(): Int = 0

    override fun getImplLayoutId(): Int = R.layout.dialog_cash_red_rule

    override fun onCreate() {
        super.onCreate()
        // 初始化按钮文案
        findViewById<TextView>(R.id.okBtn).apply {
            text = "我已经知晓(3)"
        }
        // 初始化 WebView
        initWebView()
    }

    private fun initWebView() {
        // The WebView is created in code and placed into this container, replacing whatever it
        // held.
        ruleContainer = findViewById<FrameLayout>(R.id.ruleWebView)
        webView = JLWebView(activity, activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            this.loadUrl(this@CashRedRuleDialog.url)
        }
        // Registered so that onPageFinished reaches this dialog. Without it the button would never
        // get a click listener.
        webView?.setWebLoadingListener(this)
        LogUtil.d("CashRedRuleDialog", "loadUrl = $url")
        ruleContainer?.removeAllViews()
        ruleContainer?.addView(webView)

    }

    override fun onPageStarted(webView: WebView?, url: String?, favoritesIcon: Bitmap?) {

    }

    override fun onPageFinished(view: WebView?, url: String?) {
        startCountdown()
    }

    /**
     * This and the other empty callbacks ignore their events, so load errors do not affect the
     * countdown.
     */
    override fun onReceivedError(
        webView: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {

    }

    override fun onReceivedHttpError(
        webView: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {

    }

    override fun onLoadResource(webView: WebView?, url: String?) {

    }

    override fun onProgressChanged(webView: WebView?, newProgress: Int) {

    }


    /**
     * 启动底部按钮 3 秒倒计时
     * 点击按钮 -> 关闭弹窗
     */
    private fun startCountdown() {
        lifecycleScope.launch {
            if (countdownRunning) return@launch
            countdownRunning = true
            var countdown = 3

            val okBtn = findViewById<TextView>(R.id.okBtn)
            // Shows 3, 2 and 1, each for one second, so the button works after about three
            // seconds.
            while (countdown > 0) {
                okBtn.text = "我已经知晓(${countdown})"
                delay(1000)
                countdown--
            }

            okBtn.text = "我已经知晓"
            // The click listener is attached only here, so clicks before the countdown ends do
            // nothing.
            okBtn.setOnClickListener {
                confirmCallback()
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super<CenterPopupView>.onDestroy()
        // Removed from its parent before destroy, so the container no longer holds a destroyed
        // view. The field is then cleared.
        webView?.run {
            val parent = parent
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            destroy()
        }
        webView = null

    }
}

/*
 * Both clients are set once in init and pass each callback on with its arguments unchanged. Page
 * events before a listener is set are dropped.
 */
package com.garrilix.common.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import unnamed.WebLoadingListener

/** A WebView that hands its page events to the [WebLoadingListener] set on it. */
@SuppressLint("ViewConstructor")
class JLWebView(context: Activity, activity: Activity) : WebView(context) {
    /**
     * Null until setWebLoadingListener; the safe calls drop every event until then. Only one
     * listener is kept, and a later one replaces it.
     */
    private var listener: WebLoadingListener? = null

    init {
        // Set in init so the forwarding works from the first load. Assigning webViewClient or
        // webChromeClient anywhere else replaces these and stops the listener's events.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onPageFinished(view, url)
            }

            // On API 23 and later this fires for failures of the main page and of subresources
            // alike.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                listener?.onReceivedError(view, request, error)
            }

            // Fires for replies with an HTTP status of 400 or above.
            override fun onReceivedHttpError(
                view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                listener?.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                listener?.onLoadResource(view, url)
            }
        }
        webChromeClient = object : WebChromeClient() {
            // newProgress runs from 0 to 100.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                listener?.onProgressChanged(view, newProgress)
            }
        }
    }

    fun setWebLoadingListener(l: WebLoadingListener) {
        listener = l
    }
}

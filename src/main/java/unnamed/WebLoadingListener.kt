/*
 * A listener for page-load events, covering WebViewClient's page and error callbacks and
 * WebChromeClient's progress, so one object can observe both.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/** Page events of a [com.garrilix.common.webview.JLWebView]. */
interface WebLoadingListener {
    fun onPageStarted(webView: WebView?, url: String?, favoritesIcon: Bitmap?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    fun onReceivedHttpError(webView: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?)

    fun onLoadResource(webView: WebView?, url: String?)

    /**
     * newProgress runs from 0 to 100, as WebChromeClient reports it.
     */
    fun onProgressChanged(webView: WebView?, newProgress: Int)
}

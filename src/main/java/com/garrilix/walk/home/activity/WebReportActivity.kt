/*
 * Shows a web page under a close button, with a WebView filling the rest of the screen. The
 * WebView's URL gets the wallpaper id appended as a query parameter.
 */
package com.garrilix.walk.home.activity

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The report page of one wallpaper: extras url and id, the id sent as a query parameter. */
class WebReportActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app.
            webViewClient = WebViewClient()
            // With url "page" and id "42" this loads "page?id=42"; a missing url extra parses as
            // an empty string.
            loadUrl(
                Uri.parse(intent.getStringExtra("url") ?: "").buildUpon()
                    .appendQueryParameter("id", intent.getStringExtra("id")).toString()
            )
        }
        val close = TextView(this).apply {
            text = "关闭"
            textSize = 16f
            setPadding(40, 30, 40, 30)
            setOnClickListener { finish() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(close)
            // A height of 0 with weight 1 gives the WebView all the height the close button
            // leaves.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }
}

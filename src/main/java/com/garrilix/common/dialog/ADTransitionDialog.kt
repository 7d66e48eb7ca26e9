/*
 * Shows a brief pop-up before an ad and then runs onEnd: show pops it, onShow starts a 1500 ms
 * timer that dismisses it, and onDismiss calls onEnd.
 */
package com.garrilix.common.dialog

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garrilix.walk.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

/** A short notice before an ad; [onEnd] runs when it closes by itself. */
@SuppressLint("ViewConstructor")
class ADTransitionDialog(
    activity: FragmentActivity,
    private val text: String,
    private val onEnd: () -> Unit
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_ad_transition

    override fun onCreate() {
        super.onCreate()
        // An empty text falls back to the default line.
        findViewById<TextView>(R.id.tvTransitionText).text = text.ifEmpty { "精彩视频即将开始…" }
    }

    override fun onShow() {
        super.onShow()
        // The timer is posted on the view, so the dismiss runs on the main thread.
        postDelayed({ dismiss() }, DURATION)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs on every dismissal, not only the timed one, so onEnd may come early.
        onEnd()
    }

    companion object {
        private const val DURATION = 1500L

        @JvmStatic
        fun show(activity: FragmentActivity, text: String, onEnd: () -> Unit) {
            XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(ADTransitionDialog(activity, text, onEnd)).show()
        }
    }
}

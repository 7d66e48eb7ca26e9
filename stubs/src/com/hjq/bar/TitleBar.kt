package com.hjq.bar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Stand-in for the TitleBar library (not served): a bar with a back button and a title (the
 * layout's android:text). A click on the back button goes to the listener's one method.
 */
class TitleBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: OnTitleBarListener? = null

    @JvmField
    val backView = TextView(context).apply {
        text = "返回"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setPadding(40, 0, 40, 0)
        setOnClickListener { listener?.onLeftClick(this@TitleBar) }
    }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = TextView(context).apply {
            text = a.getText(0)
            textSize = 17f
            setTextColor(Color.WHITE)
        }
        a.recycle()
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnTitleBarListener(listener: OnTitleBarListener) {
        this.listener = listener
    }
}

/**
 * Only onLeftClick here; the library's listener also has onTitleClick and onRightClick.
 */
interface OnTitleBarListener {
    /** The back button was clicked. */
    fun onLeftClick(titleBar: TitleBar)
}

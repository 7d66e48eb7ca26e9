/*
 * Holds a tip row's text view and the view_like view, found once by id when the binding is built.
 */
package com.garrilix.sjcd.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.garrilix.sjcd.R

class ItemTipsBinding(root: View) : LayoutBinding(root) {
    @JvmField val tvText: TextView = root.findViewById(R.id.tv_text)
    @JvmField val viewLike: View = root.findViewById(R.id.view_like)
}

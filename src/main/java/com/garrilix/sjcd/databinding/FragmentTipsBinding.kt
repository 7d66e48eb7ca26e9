/*
 * Looks up the tips screen's refresh button and list once; a missing id fails construction, since
 * both fields are non-null.
 */
package com.garrilix.sjcd.databinding

import android.view.View
import androidx.databinding.LayoutBinding
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.sjcd.R

class FragmentTipsBinding(root: View) : LayoutBinding(root) {
    @JvmField val btnRefresh: View = root.findViewById(R.id.btn_refresh)
    @JvmField val rvTips: RecyclerView = root.findViewById(R.id.rv_tips)
}

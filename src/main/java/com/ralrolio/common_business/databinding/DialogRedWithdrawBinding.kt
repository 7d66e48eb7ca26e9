/*
 * Holds the withdraw dialog's three views, each looked up once by id from root, so every id must
 * exist in that layout.
 */
package com.ralrolio.common_business.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.ralrolio.common_business.R

class DialogRedWithdrawBinding(root: View) : LayoutBinding(root) {
    @JvmField val tvInformation: TextView = root.findViewById(R.id.tvInformation)
    @JvmField val imgClose: View = root.findViewById(R.id.imgClose)
    @JvmField val ensureTv: View = root.findViewById(R.id.ensureTv)
}

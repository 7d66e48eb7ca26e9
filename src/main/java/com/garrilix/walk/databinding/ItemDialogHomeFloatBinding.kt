/*
 * Holds one float dialog row's views, looked up once by id: cover, title, content, a progress bar
 * with its text and an action button. Each field is non-null, so a layout lacking one of these ids
 * fails when the binding is built.
 */
package com.garrilix.walk.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.garrilix.walk.R

class ItemDialogHomeFloatBinding(root: View) : LayoutBinding(root) {
    @JvmField val itemCoverIv: ImageView = root.findViewById(R.id.itemCoverIv)
    @JvmField val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    @JvmField val tvContent: TextView = root.findViewById(R.id.tvContent)
    @JvmField val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    @JvmField val tvProgress: TextView = root.findViewById(R.id.tvProgress)
    @JvmField val btnAction: TextView = root.findViewById(R.id.btnAction)
}

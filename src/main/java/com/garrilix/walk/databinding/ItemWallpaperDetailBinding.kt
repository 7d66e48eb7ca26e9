/*
 * Holds a wallpaper detail item's views, found once by id: the image, the button row, the download
 * area and its text. A missing id fails construction, since the fields are non-null.
 */
package com.garrilix.walk.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.LayoutBinding
import com.garrilix.walk.R

class ItemWallpaperDetailBinding(root: View) : LayoutBinding(root) {
    @JvmField val ivWallpaperDetail: ImageView = root.findViewById(R.id.ivWallpaperDetail)
    @JvmField val llWallpaperButtons: View = root.findViewById(R.id.llWallpaperButtons)
    @JvmField val llDownload: View = root.findViewById(R.id.llDownload)
    @JvmField val tvWallpaperDownload: TextView = root.findViewById(R.id.tvWallpaperDownload)
}

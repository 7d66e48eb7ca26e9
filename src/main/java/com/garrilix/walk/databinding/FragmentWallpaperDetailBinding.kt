/*
 * Binds the wallpaper detail screen. The view model's showAllScreen value is observed in slot 0
 * and decides whether the title bar shows. Setting either vm or click calls changed.
 */
package com.garrilix.walk.databinding

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.LayoutBinding
import com.garrilix.walk.R
import com.garrilix.walk.home.fragment.WallpaperDetailFragment
import com.garrilix.walk.home.viewmodel.WallpaperDetailViewModel
import com.hjq.bar.TitleBar

class FragmentWallpaperDetailBinding(root: View) : LayoutBinding(root, 1) {
    @JvmField val flTranslucent: View = root.findViewById(R.id.flTranslucent)
    @JvmField val titleBar: TitleBar = root.findViewById(R.id.titleBar)
    @JvmField val flContainer: FrameLayout = root.findViewById(R.id.flContainer)

    var vm: WallpaperDetailViewModel? = null
        set(value) { field = value; observe(0, value?.showAllScreen); changed() }
    var click: WallpaperDetailFragment.ClickProxy? = null
        set(value) { field = value; changed() }

    /** Full screen hides the title bar. */
    override fun bind() {
        // Only true hides the bar; false, null or no vm keeps it visible.
        titleBar.visibility = if (vm?.showAllScreen?.value == true) View.GONE else View.VISIBLE
    }
}

/*
 * Binds one wallpaper page from a MyList item: it loads the image, then labels and colours the
 * download button by isDownload, and hides the button row in full-screen mode. Taps on the
 * download row, the image and the report icon reach the adapter's child-click listener.
 */
package com.garrilix.walk.home.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.garrilix.common.bean.WallpaperListModel.Result.MyList
import com.garrilix.walk.R
import com.garrilix.walk.databinding.ItemWallpaperDetailBinding
import unnamed.ImageLoader

/** One wallpaper per page: the image, and unless in full screen the report and download buttons. */
class WallpaperDetailAdapter :
    BaseQuickAdapter<MyList, BaseDataBindingHolder<ItemWallpaperDetailBinding>>(R.layout.item_wallpaper_detail) {
    init {
        // Only these registered ids trigger the child-click listener; any other child view is
        // ignored by it.
        addChildClickViewIds(R.id.llDownload, R.id.ivWallpaperDetail, R.id.ivReport)
    }

    override fun convert(holder: BaseDataBindingHolder<ItemWallpaperDetailBinding>, item: MyList) {
        holder.dataBinding?.run {
            ImageLoader.load(context, item.img, ivWallpaperDetail)
            tvWallpaperDownload.text = if (item.isDownload) "已下载" else "下载"
            // 0xFF2E7D32 is an opaque green; 0x99000000 is black at about 60 percent alpha.
            llDownload.setBackgroundColor(if (item.isDownload) 0xFF2E7D32.toInt() else 0x99000000.toInt())
            llWallpaperButtons.visibility = if (item.isShowAllScreen) View.GONE else View.VISIBLE
        }
    }
}

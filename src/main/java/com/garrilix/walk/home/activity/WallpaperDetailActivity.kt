/*
 * Builds a WallpaperDetailFragment from the launch intent and sets it as the screen content.
 */
package com.garrilix.walk.home.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garrilix.common.bean.WallpaperListModel.Result.MyList
import com.garrilix.walk.home.fragment.WallpaperDetailFragment

/** Hosts the wallpaper pager; extras POSITION, REPORT_URL and WALLPAPER_LIST (a serialized ArrayList<MyList>). */
class WallpaperDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment, so a new one is built only on
        // first creation.
        if (savedInstanceState != null) return
        // A missing extra, or one of another type, becomes an empty list rather than failing. The
        // position defaults to 0 and the report URL to an empty string.
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("WALLPAPER_LIST") as? ArrayList<MyList> ?: ArrayList()
        val fragment = WallpaperDetailFragment.newInstance(
            intent.getIntExtra("POSITION", 0), intent.getStringExtra("REPORT_URL") ?: "", list
        )
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}

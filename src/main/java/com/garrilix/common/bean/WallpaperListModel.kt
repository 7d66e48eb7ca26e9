/*
 * Nests the wallpaper item under Result; being Serializable lets a list of items travel in an
 * Intent or Bundle.
 */
package com.garrilix.common.bean

import java.io.Serializable

class WallpaperListModel {
    class Result {
        /** One wallpaper; handed to the detail screen in a serialized list. */
        class MyList : Serializable {
            var id: String = ""
            var img: String = ""
            var isDownload: Boolean = false
            var isShowAllScreen: Boolean = false
        }
    }
}

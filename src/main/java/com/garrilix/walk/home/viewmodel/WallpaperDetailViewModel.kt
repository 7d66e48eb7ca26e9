/*
 * Keeps the list of downloaded wallpaper ids in storage under KEY_DOWNLOADED_IDS. Through
 * LiveData, it tells the detail screen either to mark those ids or just to refresh.
 */
package com.garrilix.walk.home.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.getListValue
import unnamed.putValue

class WallpaperDetailViewModel : BaseViewModel() {
    val downloadedIds = MutableLiveData<List<String>>()
    val refreshList = MutableLiveData<Boolean>()
    val showAllScreen = MutableLiveData<Boolean>()

    /** Reads the ids downloaded earlier; with none there is nothing to mark and the list is only shown. */
    fun loadData() {
        val ids = KEY_DOWNLOADED_IDS.getListValue(String::class.java)
        if (ids.isEmpty()) refreshList.value = true else downloadedIds.value = ids
    }

    fun markDownloaded(id: String) {
        val ids = KEY_DOWNLOADED_IDS.getListValue(String::class.java)
        // Appends only new ids, so downloading the same wallpaper twice stores it once. ids + id
        // builds a new list and leaves the list read above unchanged.
        if (id !in ids) KEY_DOWNLOADED_IDS.putValue(ids + id)
    }

    companion object {
        const val KEY_DOWNLOADED_IDS = "KEY_DOWNLOADED_WALLPAPER_IDS"
    }
}

/*
 * Shows a vertical, page-snapping list of wallpapers passed in through the fragment arguments, and
 * lets the user download an image, toggle full-screen display, or open a report page. newInstance
 * packs the start position, report URL and list into a Bundle, which initView unpacks before it
 * loads view-model data and builds the RecyclerView. Observers re-submit the shared wallpaperList
 * and scroll back to the start position. The fields selectedId, selectedImageUrl and
 * downloadPosition carry the tapped item from the click handler, through the permission check, to
 * the download listener. The isDownloading flag rejects new download taps while it is set.
 */
package com.garrilix.walk.home.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.garrilix.common.bean.WallpaperListModel.Result.MyList
import com.garrilix.common.utils.ToastHelper
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setupRecyclerView
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentWallpaperDetailBinding
import com.garrilix.walk.home.activity.WebReportActivity
import com.garrilix.walk.home.adapter.WallpaperDetailAdapter
import com.garrilix.walk.home.viewmodel.WallpaperDetailViewModel
import unnamed.DownloadListener
import unnamed.ImageDownloader
import unnamed.StatusBarUtils
import unnamed.TranslucentLayoutHelper

class WallpaperDetailFragment :
    BaseDbFragment<WallpaperDetailViewModel, FragmentWallpaperDetailBinding>() {
    private val wallpaperDetailAdapter by lazy { WallpaperDetailAdapter() }
    /**
     * Created in code rather than inflated from the layout, then added to flContainer in
     * initRecyclerView.
     */
    private val rvWallpaper by lazy { RecyclerView(mActivity) }
    private val snapHelper by lazy { PagerSnapHelper() }
    private lateinit var storagePermissionLauncher: ActivityResultLauncher<Array<String>>
    private var selectedId = ""
    private var selectedImageUrl = ""
    /**
     * Set in startDownload and cleared only by the listener's onError or onSuccess; while true,
     * download taps only show a toast.
     */
    private var isDownloading = false
    /**
     * Adapter index of the item being downloaded, stored at tap time so onSuccess flags that item.
     */
    private var downloadPosition = 0
    /**
     * The start index from the arguments; updateList scrolls here on every refresh, not to the
     * page currently shown.
     */
    private var position = 0
    private var wallpaperList: ArrayList<MyList> = ArrayList()
    private var reportUrl = ""

    override fun createObserver() {
        super.createObserver()
        mViewModel.downloadedIds.observe(viewLifecycleOwner, { list ->
            // Mark wallpapers whose ids are already known as downloaded
            for (i in wallpaperList.indices) {
                // Compares every item with every known id, so 20 wallpapers and 5 ids cost 100
                // checks; a repeated id only sets the flag again.
                for (j in list.indices) {
                    if (wallpaperList[i].id == list[j]) {
                        wallpaperList[i].isDownload = true
                    }
                }
            }
            updateList()
        })
        mViewModel.refreshList.observe(viewLifecycleOwner, {
            updateList()
        })
    }

    private fun updateList() {
        // The same list object is passed again after its flags were changed in place.
        wallpaperDetailAdapter.setList(wallpaperList)
        rvWallpaper.scrollToPosition(position)
    }


    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.vm = mViewModel
        mDatabind.click = ClickProxy()

        StatusBarUtils.fitStatusBar(mActivity)
        TranslucentLayoutHelper.setTranslucent(
            mDatabind.flTranslucent,
            StatusBarUtils.getStatusBarHeight(mActivity)
        )
        // Without arguments the fields keep their defaults: position 0, an empty report URL and an
        // empty list.
        var bundle = arguments
        if (bundle != null) {
            position = bundle.getInt("POSITION", 0)
            reportUrl = bundle.getString("REPORT_URL", "")
            wallpaperList = bundle.getSerializable("WALLPAPER_LIST") as ArrayList<MyList>
        }
        mViewModel.loadData()

        initRecyclerView()

        mDatabind.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                activity?.finish()
            }
        })

        // The launcher is registered here so that checkPermissionAndDownload can launch it later.
        storagePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            val grantedPermissions = results.filterValues { it }

            // Downloads only if every requested permission was granted; read granted but write
            // denied gives 1 of 2, so the warning toast is shown.
            if (grantedPermissions.size == results.size) {
                startDownload()
            } else {
                ToastHelper.showWarning("下载图片需要读取多媒体文件才能正常使用！")
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        rvWallpaper.setupRecyclerView(
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false), wallpaperDetailAdapter, false
        )
        mDatabind.flContainer.addView(rvWallpaper)
        snapHelper.attachToRecyclerView(rvWallpaper)
        // The lambda's position is the tapped item and shadows the field of the same name.
        wallpaperDetailAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.llDownload -> {
                    // An item already flagged as downloaded only shows an info toast and starts
                    // nothing.
                    if (wallpaperDetailAdapter.data[position].isDownload) {
                        ToastHelper.showInfo("该图片已下载，请到相册内查看")
                    } else {
                        if (isDownloading) {
                            ToastHelper.showInfo("下载中，请稍后")
                            return@setOnItemChildClickListener
                        }
                        selectedId = wallpaperDetailAdapter.data[position].id
                        selectedImageUrl = wallpaperDetailAdapter.data[position].img
                        downloadPosition = position
                        checkPermissionAndDownload()
                    }
                }

                R.id.ivWallpaperDetail -> {
                    // The new state is the inverse of the tapped item's flag and is applied to all
                    // items, so every page shares one mode; a tapped item at false turns them all
                    // to true.
                    val showAllScreen = !wallpaperDetailAdapter.data[position].isShowAllScreen
                    mViewModel.showAllScreen.value = showAllScreen
                    for (index in wallpaperDetailAdapter.data.indices) {
                        wallpaperDetailAdapter.data[index].isShowAllScreen = showAllScreen
                    }
                    wallpaperDetailAdapter.notifyDataSetChanged()
                }

                R.id.ivReport -> {
                    // Not the shared selectedId, which may belong to a download still running.
                    val reportId = wallpaperDetailAdapter.data[position].id

                    val intent = Intent(activity, WebReportActivity::class.java)
                    intent.putExtras(bundleOf("url" to reportUrl, "id" to reportId))
                    startActivity(intent)
                }
            }
        }
    }

    private fun checkPermissionAndDownload() {
        val hasRead = ContextCompat.checkSelfPermission(
            mActivity,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        val hasWrite = ContextCompat.checkSelfPermission(
            mActivity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        // Both permissions are needed; if either is missing, both are requested again.
        if (hasRead && hasWrite) {
            startDownload()
        } else {
            storagePermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun startDownload() {
        ToastHelper.showToast("开始下载")
        // Set before the listener is attached, so another tap is refused until a callback clears
        // it.
        isDownloading = true
        val imageDownloader = ImageDownloader(mActivity)
        imageDownloader.setUrl(selectedImageUrl)
        imageDownloader.setListener(object : DownloadListener {
            override fun onError() {
                // The item stays unflagged and the flag is cleared, so the same item can be tried
                // again.
                isDownloading = false
                ToastHelper.showToast("下载失败")
            }

            override fun onSuccess() {
                // Uses the id and index stored at tap time: the view model records the id and the
                // item is flagged directly, so the row updates without a reload.
                mViewModel.markDownloaded(selectedId)
                wallpaperDetailAdapter.data[downloadPosition].isDownload = true
                wallpaperDetailAdapter.notifyDataSetChanged()
                isDownloading = false
                ToastHelper.showToast("下载成功，请到相册内查看")
            }
        })
    }

    /**
     * Bound to the layout as its click variable; it declares no members.
     */
    inner class ClickProxy {
    }

    companion object {
        /**
         * The keys must match those initView reads: "POSITION", "REPORT_URL" and "WALLPAPER_LIST".
         */
        fun newInstance(position: Int, reportUrl: String, list: ArrayList<MyList>): WallpaperDetailFragment {
            val fragment = WallpaperDetailFragment()
            val bundle = Bundle().apply {
                putInt("POSITION", position)
                putString("REPORT_URL", reportUrl)
                putSerializable("WALLPAPER_LIST", list)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}

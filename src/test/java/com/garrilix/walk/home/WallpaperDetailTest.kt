/*
 * Opens WallpaperDetailActivity with an intent carrying a start position, a report URL and a list
 * of MyList items whose images the backend serves, then works the paging RecyclerView inside
 * WallpaperDetailFragment. Rows are found by adapter position, so a page must be laid out, by
 * scrolling if needed, before page(i) is used. Downloads land in the public Pictures directory,
 * and downloaded ids are kept under KEY_DOWNLOADED_IDS, which the tests both seed and read back.
 * Permissions are either granted through the application shadow beforehand or answered on the
 * activity's request.
 */
package com.garrilix.walk.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.app.AppConstants
import com.garrilix.common.bean.WallpaperListModel.Result.MyList
import com.garrilix.walk.AppTest
import com.garrilix.walk.R
import com.garrilix.walk.home.activity.WallpaperDetailActivity
import com.garrilix.walk.home.activity.WebReportActivity
import com.garrilix.walk.home.fragment.WallpaperDetailFragment
import com.garrilix.walk.home.viewmodel.WallpaperDetailViewModel.Companion.KEY_DOWNLOADED_IDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.getListValue
import unnamed.putValue
import java.io.File

class WallpaperDetailTest : AppTest() {
    private lateinit var activity: WallpaperDetailActivity
    private val pictures get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    /**
     * The pager is the first child of flContainer.
     */
    private val rv get() = (activity.supportFragmentManager.fragments[0] as WallpaperDetailFragment)
        .mDatabind.flContainer.getChildAt(0) as RecyclerView

    private fun launch(position: Int = 0, vararg imgs: String = arrayOf("wallpaper_1.png", "wallpaper_2.png")) {
        // Item ids follow their index (w0, w1, ...) and each image URL points into the backend's
        // static folder.
        val list = imgs.mapIndexedTo(ArrayList()) { i, img ->
            MyList().apply { id = "w$i"; this.img = backend.baseUrl + "static/" + img }
        }
        val intent = Intent(AppConstants.context, WallpaperDetailActivity::class.java).putExtra("POSITION", position)
            .putExtra("REPORT_URL", backend.baseUrl + "static/report.html").putExtra("WALLPAPER_LIST", list)
        activity = Robolectric.buildActivity(WallpaperDetailActivity::class.java, intent).setup().get()
        idle()
    }

    /**
     * Throws through the !! when the row isn't laid out.
     */
    private fun page(i: Int): View = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun click(i: Int, id: Int) = page(i).findViewById<View>(id).performClick()

    private fun downloadText(i: Int) = page(i).findViewById<TextView>(R.id.tvWallpaperDownload).text.toString()

    /**
     * Granted before the click, so the download starts without a permission request.
     */
    private fun grant() = shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    @Test
    fun pagerStartsAtPositionWithServedImage() {
        launch(position = 1)
        assertEquals(1, (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        waitUntil { page(1).findViewById<android.widget.ImageView>(R.id.ivWallpaperDetail).drawable != null }
        // A wallpaper not yet downloaded shows the plain download label.
        assertEquals("下载", downloadText(1))
    }

    @Test
    fun failedImageLeavesItsPageEmptyAfterRedraw() {
        launch(0, "wallpaper_1.png", "wallpaper_2.png", "wallpaper_missing.png")
        val image = { i: Int -> page(i).findViewById<android.widget.ImageView>(R.id.ivWallpaperDetail) }
        waitUntil { image(0).drawable != null }
        rv.scrollToPosition(1)
        waitUntil { image(1).drawable != null }
        // Going full screen redraws the pages with reused views, so the view for page 2 may
        // earlier have shown another page's image.
        click(1, R.id.ivWallpaperDetail) // full screen: the pages are drawn again, their views reused
        idle()
        rv.scrollToPosition(2)
        // Real time for the third image's load to fail off the main thread.
        Thread.sleep(300)
        idle()
        // A null drawable shows the failed page is left empty and doesn't keep a picture from a
        // reused view.
        assertNull(image(2).drawable)
    }

    @Test
    fun earlierDownloadsAreMarkedOnOpen() {
        KEY_DOWNLOADED_IDS.putValue(listOf("w0"))
        launch()
        // A seeded id marks its page as downloaded at open, and clicking then only toasts.
        assertEquals("已下载", downloadText(0))
        click(0, R.id.llDownload)
        assertEquals("该图片已下载，请到相册内查看", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imageTapTogglesFullScreenOnAllPages() {
        launch()
        click(0, R.id.ivWallpaperDetail)
        idle()
        val titleBar = (activity.supportFragmentManager.fragments[0] as WallpaperDetailFragment).mDatabind.titleBar
        // One tap hides the title bar and the button rows of every page, including pages laid out
        // afterwards, and a second tap shows them again.
        assertEquals(View.GONE, titleBar.visibility)
        rv.scrollToPosition(1)
        idle()
        assertEquals(View.GONE, page(1).findViewById<View>(R.id.llWallpaperButtons).visibility)
        click(1, R.id.ivWallpaperDetail)
        idle()
        assertEquals(View.VISIBLE, titleBar.visibility)
        assertEquals(View.VISIBLE, page(1).findViewById<View>(R.id.llWallpaperButtons).visibility)
    }

    @Test
    fun grantedDownloadSavesImageAndMarksPage() {
        launch()
        grant()
        click(0, R.id.llDownload)
        // One page fills the recycler's height, so scrolling by rv.height moves one page, and
        // scrolling back lets downloadText(0) find page 0.
        rv.scrollBy(0, rv.height) // report the next wallpaper while the download runs
        click(1, R.id.ivReport)
        rv.scrollBy(0, -rv.height)
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载成功，请到相册内查看" }
        val saved = File(pictures, "wallpaper_1.png")
        // The file keeps the image's file name and holds exactly the bytes the backend serves from
        // stubs/server/static, read relative to the working directory.
        assertTrue(saved.readBytes().contentEquals(File("stubs/server/static/wallpaper_1.png").readBytes()))
        assertEquals(listOf("w0"), KEY_DOWNLOADED_IDS.getListValue(String::class.java))
        idle()
        assertEquals("已下载", downloadText(0))
    }

    @Test
    fun refusedPermissionWarnsAndSavesNothing() {
        launch()
        click(0, R.id.llDownload)
        val request = shadowOf(activity).lastRequestedPermission
        // Both storage permissions are requested together, and denying either one shows the
        // warning and saves nothing.
        assertEquals(listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )
        idle()
        assertEquals("下载图片需要读取多媒体文件才能正常使用！", ShadowToast.getTextOfLatestToast())
        assertFalse(File(pictures, "wallpaper_1.png").exists())
    }

    @Test
    fun busyGuardUntilFailedDownloadClearsIt() {
        launch(1, "wallpaper_1.png", "wallpaper_missing.png")
        grant()
        click(1, R.id.llDownload)
        click(1, R.id.llDownload)
        // A second click while the first download runs only toasts that it is busy.
        assertEquals("下载中，请稍后", ShadowToast.getTextOfLatestToast())
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载失败" }
        // After the failure the label returns to the plain download text and the busy guard is
        // released.
        assertEquals("下载", downloadText(1))
        val shown = ShadowToast.shownToastCount()
        click(1, R.id.llDownload)
        // A new try (开始下载, then its failure), not 下载中; a fast failure may come before the click returns.
        waitUntil { ShadowToast.shownToastCount() == shown + 2 }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportOpensPageWithIdThatCanClose() {
        launch(position = 1)
        click(1, R.id.ivReport)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebReportActivity::class.java.name, intent.component!!.className)
        val report = Robolectric.buildActivity(WebReportActivity::class.java, intent).setup().get()
        val root = report.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // The report page loads the report URL with the wallpaper's id appended as ?id=w1; the
        // content root's first child is the close view and its second the WebView.
        assertEquals(backend.baseUrl + "static/report.html?id=w1", shadowOf(root.getChildAt(1) as WebView).lastLoadedUrl)
        root.getChildAt(0).performClick()
        assertTrue(report.isFinishing)
    }

    @Test
    fun titleBarBackClosesActivity() {
        launch()
        val fragment = activity.supportFragmentManager.fragments[0] as WallpaperDetailFragment
        // The title bar's back view finishes the activity.
        fragment.mDatabind.titleBar.backView.performClick()
        assertTrue(activity.isFinishing)
    }
}

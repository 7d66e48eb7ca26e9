/*
 * Downloads an image on the IO dispatcher inside the activity's lifecycleScope, writes it to the
 * public Pictures folder, then asks the media scanner to index it. setUrl must be called first,
 * because setListener is what starts the download, using the url held at that moment.
 */
package unnamed

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

interface DownloadListener {
    fun onError()

    fun onSuccess()
}

/** Saves the image at a url into the device's public pictures folder, where the gallery finds it. */
class ImageDownloader(private val activity: ComponentActivity) {
    private var url = ""

    fun setUrl(url: String) {
        this.url = url
    }

    /** Starts the download; [listener] hears the result on the main thread. */
    fun setListener(listener: DownloadListener) {
        // The job is cancelled when the activity is destroyed, and neither listener method is
        // called after that.
        activity.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    dir.mkdirs()
                    // The file is named after the url's last path segment, so two urls that end
                    // the same overwrite each other. With no segment, the current time plus .png
                    // is used.
                    val file = File(dir, Uri.parse(url).lastPathSegment ?: "${System.currentTimeMillis()}.png")
                    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    file
                } catch (e: Exception) {
                    // Any exception, from a malformed url to a write error, becomes null and so
                    // reaches onError.
                    null
                }
            }
            if (file == null) {
                listener.onError()
            } else {
                MediaScannerConnection.scanFile(activity, arrayOf(file.path), null, null)
                listener.onSuccess()
            }
        }
    }
}

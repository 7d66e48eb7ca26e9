/*
 * Loads network images into ImageViews on a process-wide MainScope: the fetch and decode run on
 * the IO dispatcher, and the bitmap is set back on the main thread. A WeakHashMap ties each view
 * to its running job, so the map entry does not keep the view alive.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import java.util.WeakHashMap

object ImageLoader {
    private val scope = MainScope()
    private val loads = WeakHashMap<ImageView, Job>()

    /**
     * Fetches the image at [url] and shows it in [target]. The view is empty while it loads, when
     * [url] is empty or the load fails; a newer call for the same view cancels the older load.
     */
    fun load(context: Context, url: String?, target: ImageView) {
        // Cancelling first means a slow earlier reply can never overwrite a newer image in the
        // same view.
        loads.remove(target)?.cancel()
        target.setImageDrawable(null)
        if (url.isNullOrEmpty()) return
        loads[target] = scope.launch {
            val bitmap = try {
                withContext(Dispatchers.IO) { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            } catch (e: Exception) {
                null
            }
            // A null bitmap, from a failed fetch or from data that cannot be decoded, leaves the
            // view cleared.
            if (bitmap != null) target.setImageBitmap(bitmap)
        }
    }
}

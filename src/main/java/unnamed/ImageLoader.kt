package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

object ImageLoader {
    private val scope = MainScope()

    /** Fetches the image at [url] and shows it in [target]; the view keeps its image on failure. */
    fun load(context: Context, url: String?, target: ImageView) {
        if (url.isNullOrEmpty()) return
        scope.launch {
            val bitmap = try {
                withContext(Dispatchers.IO) { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) target.setImageBitmap(bitmap)
        }
    }
}

/*
 * Scales design sizes to the device by screen width alone. Multiplying before dividing keeps
 * precision, and the result is truncated: if DESIGN_WIDTH were 750, then 100 on a 1080-px screen
 * gives 100*1080/750 = 144.
 */
package com.garrilix.common.utils

import android.content.Context
import com.garrilix.common.app.AppConstants

object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Design pixels (of a draft [AppConstants.DESIGN_WIDTH] wide) in screen pixels. */
    fun widthPx(designPx: Int): Int = designPx * getScreenWidth(AppConstants.context) / AppConstants.DESIGN_WIDTH

    /** Heights scale with the screen width too, so drafts keep their proportions. */
    fun heightPx(designPx: Int): Int = widthPx(designPx)
}

/*
 * Formats epoch milliseconds with SimpleDateFormat in the default locale and time zone. isToday
 * compares the yyyy-MM-dd strings of the given time and of now.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** A date. */
    const val FORMAT_1 = "yyyy-MM-dd"

    /** A time of day. */
    const val FORMAT_4 = "HH:mm"

    @JvmStatic
    fun getStringByFormat(millis: Long, format: String): String =
        SimpleDateFormat(format, Locale.getDefault()).format(Date(millis))
}

object DateUtils {
    /**
     * Compares calendar days, not spans of 24 hours, so 23:59 and 00:01 of the next day count as
     * different days.
     */
    fun isToday(millis: Long): Boolean =
        DateUtil.getStringByFormat(millis, DateUtil.FORMAT_1) ==
            DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.FORMAT_1)
}

/*
 * Turns epoch milliseconds into UTC ISO 8601 text; for example, 0 becomes
 * 1970-01-01T00:00:00.000Z.
 */
package app.storage.files

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TimeFormat {
    /**
     * Formats epoch milliseconds as ISO 8601 in UTC.
     */
    object Formatter {
        /**
         * Builds a new SimpleDateFormat on each call, so threads never share one formatter's
         * state.
         */
        fun format(millis: Long): String? =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(millis)
    }
}

/*
 * Converts Date values to and from ISO-8601 strings in UTC. API 26 and above use the shared
 * IsoFormatters.dateTime formatter. Older versions use a SimpleDateFormat pattern that writes and
 * expects a literal Z.
 */
package app.log

import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun java.util.Date.formatIso(): String {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        return IsoFormatters.dateTime.format(this.toInstant())
    } else {
        // A fresh formatter is built on each call, so no SimpleDateFormat instance is shared
        // between callers.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(this)
    }
}

fun String.parseIso(): Date {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        return Date.from(ZonedDateTime.parse(this, IsoFormatters.dateTime).toInstant())
    } else {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.parse(this)!!
    }
}

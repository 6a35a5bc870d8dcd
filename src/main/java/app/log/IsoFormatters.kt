package app.log

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

object IsoFormatters {
    /** UTC with a literal Z and no milliseconds, the same pattern as the pre-API-26 branch. */
    val dateTime: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC)
}

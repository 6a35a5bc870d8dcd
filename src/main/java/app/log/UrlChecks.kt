/*
 * Checks whether a URL's host equals a domain or is a subdomain of it, case-insensitively, after
 * dropping any query part.
 */
package app.log

import java.net.URI

fun hostMatches(url: String, hostNamePart: String): Boolean {
    val hostName = URI.create(url.split("?").first()).host
    return hostName.equals(hostNamePart, ignoreCase = true) ||
        hostName.endsWith(".$hostNamePart", ignoreCase = true)
}

fun String.isSdkHostUrl(): Boolean = hostMatches(this, "sdk-vendor.example")

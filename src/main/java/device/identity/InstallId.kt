/*
 * Creates a new random UUID for each instance and never stores it.
 */
package device.identity

import java.util.UUID

class InstallId {
    val installId = UUID.randomUUID().toString()
}

/*
 * Groups the identity sources; each field is lateinit, so it must be assigned before it is read.
 */
package device.identity

import app.advertising.Identifiable

class DeviceIdentity {
    lateinit var advertisingId: Identifiable
    lateinit var androidId: AndroidIdProvider
    lateinit var cookie: IdentityInitializer
    lateinit var installId: InstallId
}

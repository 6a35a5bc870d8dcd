/*
 * Store listing of the advertised app, whose iconUrl may be null.
 */
package advertising

import java.io.Serializable

data class TargetApp(
    val storeId: String,
    val storeName: String,
    val iconUrl: String?
) : Serializable {

    companion object
}

/*
 * Product that also carries a reward id, built by AdCache.
 */
package app.ads3

import advertising.Advertising

class RewardProduct(
    val id: String,
    ad: Advertising
) : Product(ad)

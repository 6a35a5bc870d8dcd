/*
 * Product built from a bare ad, used when ads are stored.
 */
package app.ads3

import advertising.Advertising

class AdProduct(
    ad: Advertising
): Product(ad)

/*
 * Maps an ad to its id; used as a joinToString transform.
 */
package app.ads.selection

import advertising.Advertising

object AdExtractor : (Advertising) -> String {
    override fun invoke(ad: Advertising): String {
        return ad.id
    }
}

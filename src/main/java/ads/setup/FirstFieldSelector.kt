/*
 * Maps an Advertising to its id as an untyped value.
 */
package ads.setup

import advertising.Advertising

internal object FirstFieldSelector : Function1<Advertising, Any?> {
    override fun invoke(p1: Advertising): Any? {
        return p1.id
    }
}

/*
 * Takes a batch of analytic events in one suspending call.
 */
package analytics

import advertising.AnalyticEvent

interface ListCollector {
    suspend fun collect(list: List<AnalyticEvent>)
}

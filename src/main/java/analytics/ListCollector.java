package analytics;

import advertising.AnalyticEvent;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending collector that receives a batch of analytic events.
 */
public interface ListCollector {
    Object collect(List<AnalyticEvent> list, Continuation<? super Unit> continuation);
}

package app.sync;

import advertising.Advertising;
import advertising.Reward;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending persistence for advertisings and rewards; results arrive as Unit through the
 * continuation.
 */
public interface SyncRepository {

    Object saveAll(List<Advertising> ads, Continuation<? super Unit> continuation);

    Object save(Reward reward, Continuation<? super Unit> continuation);
}

package app.events;

import advertising.Reward;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and changes stored rewards, where fetchRewards with force set asks for a fresh load.
 */
public interface RewardRepository extends ManagedResource {
    Object getRewards(Continuation<? super List<Reward>> continuation);
    Object fetchRewards(boolean force, Continuation<? super List<Reward>> continuation);
    Object saveReward(Reward reward, Continuation<? super Unit> continuation);
    Object deleteReward(Reward reward, Continuation<? super Unit> continuation);
}

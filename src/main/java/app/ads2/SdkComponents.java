/*
 * Combines session, ad, tracker and reward repository access with a managed resource, so one
 * object supplies all four repositories.
 */
package app.ads2;

import app.events.AdRepositoryProvider;
import app.events.ManagedResource;
import app.events.RewardRepository;
import app.events.SessionRepositoryProvider;
import app.events.TrackerRepositoryProvider;

public interface SdkComponents extends SessionRepositoryProvider, AdRepositoryProvider, TrackerRepositoryProvider, ManagedResource {

    RewardRepository getRewardRepository();
}

/*
 * Shows a reward product's ad in an activity and exposes its load state.
 */
package app.ads3;

import android.app.Activity;

public interface AdShower {

    void show(RewardProduct product, Activity activity, AdCallback cb);

    AdState getState();
}

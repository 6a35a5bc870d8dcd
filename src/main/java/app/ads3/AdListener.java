package app.ads3;

import android.app.Activity;

import advertising.Advertising;
import advertising.Reward;

import java.util.List;

/**
 * Receives load results as a batch, either loaded rewards or failed advertisings.
 */
public interface AdListener {

    void onAdsLoaded(List<Reward> list);

    void onAdsFailed(List<Advertising> errors);

    void showAd(Reward reward, Activity activity, AdCallback cb);
}

package app.ads3;

import android.app.Activity;

import advertising.Advertising;
import advertising.Reward;

import java.util.List;

/**
 * Hears of the stored rewards and ads as a batch, to prepare the app sheets of their apps, and
 * shows the app sheet of a reward.
 */
public interface AdListener {

    void onRewardsStored(List<Reward> rewards);

    void onAdsStored(List<Advertising> ads);

    void showAd(Reward reward, Activity activity, AdCallback cb);
}

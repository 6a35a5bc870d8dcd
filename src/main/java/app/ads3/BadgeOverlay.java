package app.ads3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import app.log.Logger;
import app.tracking.EventSender;

/**
 * The app sheet for one product: the target app's store page, opened with the referrer
 * placeholders of the sender that accepts the product's click URL. The ad service's in-app sheet
 * is not part of this build, so the sheet hands the user to the store, which is another program,
 * and reports that through onError, as its callers expect of a sheet that did not load in-app.
 */
public final class BadgeOverlay implements AdShower {
    private final Logger logger;
    private final List<EventSender> adTrackers;
    private AdState state = AdState.IDLE;

    public BadgeOverlay(Logger logger, List<EventSender> adTrackers) {
        this.logger = logger;
        this.adTrackers = adTrackers;
    }

    @Override
    public void show(RewardProduct product, Activity activity, AdCallback cb) {
        String url = "market://details?id=" + product.getAppId();
        for (EventSender sender : adTrackers) {
            if (sender.accepts(product.getClickUrl())) {
                String referrer = sender.getPlaceholders(product.getId()).get("referrer");
                if (referrer != null) url += "&referrer=" + referrer;
                break;
            }
        }
        logger.i("show - " + url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            cb.onError(LoadError.NOT_FOUND);
        } catch (ActivityNotFoundException e) {
            state = AdState.FAILED;
            cb.onError(LoadError.INTERNAL_ERROR);
        }
    }

    @Override
    public AdState getState() {
        return state;
    }

    public void setState(AdState state) {
        this.state = state;
    }
}

/*
 * Merges four settings store contracts so one object can serve them all.
 */
package app.ads;

import app.settings.ConfigStore;
import app.settings.KeyValueStore;
import app.settings.PromptPreferences;
import app.settings.UsageStatStore;

public interface CoreApi extends ConfigStore, UsageStatStore, PromptPreferences, KeyValueStore {
}

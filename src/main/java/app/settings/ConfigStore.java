package app.settings;

import ads.dto.ManifestDTO;

/**
 * Key-value store that also holds the configuration source and the tracker settings.
 */
public interface ConfigStore extends KeyValueStore {
    void setConfigSource(ManifestDTO source);
    ManifestConfig getTrackerSettings();
}

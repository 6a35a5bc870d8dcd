package app.settings;

/**
 * Marker for the values the key-value store saves and loads by type.
 */
public interface StoredSetting {
}

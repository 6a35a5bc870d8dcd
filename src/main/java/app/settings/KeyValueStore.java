package app.settings;

/**
 * Typed key-value storage: values are put under a string key and read back by class.
 */
public interface KeyValueStore {
    <T> void put(String key, T value);
    <T> T get(Class<T> clazz);
}

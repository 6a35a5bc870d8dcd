/*
 * Load states of an ad: idle, loading, loaded or failed.
 */
package app.ads3;

public enum AdState {
    LOADED,
    LOADING,
    FAILED,
    IDLE;
}

/*
 * Reports the outcome of showing an ad: an error cause or success.
 */
package app.ads3;

public interface AdCallback {

    void onError(LoadError error);

    void onShown();
}

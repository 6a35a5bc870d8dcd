/*
 * Adds a readiness signal, onReady, to the ad listener contract.
 */
package app.ads3;

public interface AdObserver extends AdListener {

    void onReady();
}

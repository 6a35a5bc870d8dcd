/*
 * Three no-argument callbacks signalling show, hide and clear events.
 */
package ads.setup;

public interface StateCallbacks {
    void onShow();

    void onHide();

    void onClear();
}

/*
 * Causes passed to AdCallback.onError: not found or internal error.
 */
package app.ads3;

public enum LoadError {
    NOT_FOUND,
    INTERNAL_ERROR;
}

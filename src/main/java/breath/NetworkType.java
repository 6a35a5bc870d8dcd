/*
 * Enumerates four network connection categories, one of them UNKNOWN.
 */
package breath;

public enum NetworkType {
    ETHERNET, WIFI, CELLULAR, UNKNOWN
}

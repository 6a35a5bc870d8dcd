/*
 * Holds the two connection states the code tells apart: online and offline.
 */
package advertising;

public enum ConnectionState {
    ONLINE,
    OFFLINE;
}

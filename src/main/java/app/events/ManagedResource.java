/*
 * Contract with a single method for objects that release something through close().
 */
package app.events;

public interface ManagedResource {
    void close();
}

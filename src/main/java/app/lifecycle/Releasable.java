/*
 * A contract for objects that free their resources through release.
 */
package app.lifecycle;

public interface Releasable {

    void release();
}

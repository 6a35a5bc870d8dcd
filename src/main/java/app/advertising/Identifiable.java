/*
 * Gives an object a string id through getId.
 */
package app.advertising;

public interface Identifiable {

    String getId();
}

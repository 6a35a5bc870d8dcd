/*
 * Starts a new StringBuilder already holding the given base text.
 */
package app.ads;

public final class TextBuilders {

    public static StringBuilder newBuilder(String base) {
        return (new StringBuilder()).append(base);
    }
}

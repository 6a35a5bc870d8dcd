/*
 * Adds seed to the string's hash and multiplies by offset; "a" (97), seed 3, offset 2 gives 200,
 * and overflow wraps.
 */
package app.download;

public final class HashMixer {

    public static int hash(String data, int seed, int offset) {
        return ((data.hashCode() + seed) * offset);
    }
}

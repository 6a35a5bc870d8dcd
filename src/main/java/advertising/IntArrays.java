/*
 * Copies the first n entries of a one-entry default table, so n must be 0 or 1, and steps indices
 * back.
 */
package advertising;

public final class IntArrays {

    public static int[] copyDefaults(int n) {
        int[] arr = new int[n];
        System.arraycopy(IntArrays.defaults, 0, arr, 0, n);
        return arr;
    }

    public static final int[] defaults = {1};

    public static int previousIndex(int i) {
        if (i != 0) {
            return i - 1;
        } else
            throw null;
    }
}

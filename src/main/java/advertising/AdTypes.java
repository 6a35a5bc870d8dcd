/*
 * Turns an ad code into type and format names; only code 1 is known, giving video and VAST.
 */
package advertising;

public final class AdTypes {

    public static String toTypeName(int code) {
        if (code == 1) {
            return "video";
        } else
            throw null;
    }

    public static String toFormatName(int code) {
        if (code != 1) {
            return "null";
        } else
            return "VAST";
    }
}

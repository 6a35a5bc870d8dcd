/*
 * Declares a final class with no members, usable only as a distinct type.
 */
package advertising;

public final class EmptyHolder {
}

/*
 * A final class without fields or methods, serving only as its own type.
 */
package advertising;

public final class EmptyMarker {
}

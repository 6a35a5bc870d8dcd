/*
 * A memberless final class that carries meaning only through its type.
 */
package advertising;

public final class EmptyToken {
}

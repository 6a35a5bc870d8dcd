/*
 * An empty final class whose sole use is as a separate marker type.
 */
package advertising;

public final class EmptyTag {
}

/*
 * Wraps a block that undoes an earlier registration when it is invoked.
 */
package app.settings

public class Registration(public var block: () -> Unit)

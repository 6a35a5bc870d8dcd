/*
 * Two emphasis levels, primary and secondary, with no extra data.
 */
package app.buttons;

public enum Emphasis {
    PRIMARY,
    SECONDARY
}

/*
 * Names the two sizes a video can be shown at: small or fullscreen.
 */
package ad.overlay;

public enum VideoMode {
    SMALL,
    FULLSCREEN;
}

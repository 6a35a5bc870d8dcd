/*
 * Immutable pair of boolean flags, playback and dismiss, compared by value in equals and hashCode.
 */
package app.storable;

import app.ads.TextBuilders;

public final class StorableAdPrompt {
    public final boolean playback, dismiss;

    public StorableAdPrompt(boolean playback, boolean dismiss) {
        this.playback = playback;
        this.dismiss = dismiss;
    }

    public String toString() {
        return TextBuilders.newBuilder("StorableAdPrompt(playback=").append(this.playback).append(", dismiss=").append(this.dismiss).append(')').toString();
    }

    public int hashCode() {
        // Each flag counts as 1 or 0, so the hash is one of 0, 1, 31 or 32; playback true with
        // dismiss false gives 31.
        return ((this.playback ? 1 : 0) * 31) + (this.dismiss ? 1 : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StorableAdPrompt)) {
            return false;
        }
        StorableAdPrompt that = (StorableAdPrompt) other;
        return this.playback == that.playback && this.dismiss == that.dismiss;
    }
}

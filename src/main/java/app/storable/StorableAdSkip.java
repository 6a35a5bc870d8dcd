/*
 * Immutable pair of int values, countdown and delay, compared by value in equals and hashCode.
 */
package app.storable;

import app.ads.TextBuilders;

public final class StorableAdSkip {
    public final int countdown, delay;

    public StorableAdSkip(int countdown, int delay) {
        this.countdown = countdown;
        this.delay = delay;
    }

    public String toString() {
        return TextBuilders.newBuilder("StorableAdSkip(countdown=").append(this.countdown).append(", delay=").append(this.delay).append(')').toString();
    }

    public int hashCode() {
        // The hash is countdown * 31 + delay, so countdown 2 and delay 3 give 65; distinct pairs
        // such as (0, 31) and (1, 0) share a hash.
        return (Integer.hashCode(this.countdown) * 31) + Integer.hashCode(this.delay);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StorableAdSkip)) {
            return false;
        }
        StorableAdSkip that = (StorableAdSkip) other;
        return this.countdown == that.countdown && this.delay == that.delay;
    }
}

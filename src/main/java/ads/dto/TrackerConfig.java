/*
 * Immutable value pairing a long timeout with an int limit, which Gson reads and writes under the
 * names "timeout" and "limit". Equality and hashing compare both fields, so two configs holding
 * the same numbers are interchangeable.
 */
package ads.dto;

import app.ads.TextBuilders;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration of an analytics tracker: a timeout and a limit.
 */
public final class TrackerConfig {
    @SerializedName("timeout")
    private final long timeout;
    @SerializedName("limit")
    private final int limit;

    public TrackerConfig(long timeout, int limit) {
        this.timeout = timeout;
        this.limit = limit;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final int getLimit() {
        return this.limit;
    }

    public String toString() {
        return TextBuilders.newBuilder("TrackerConfigDTO(timeout=").append(this.timeout).append(", limit=").append(this.limit).append(')').toString();
    }

    public int hashCode() {
        // The hash is hash(timeout) * 31 + limit. For example, timeout 5 and limit 2 give 5 * 31 +
        // 2 = 157.
        return (Long.hashCode(this.timeout) * 31) + Integer.hashCode(this.limit);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TrackerConfig)) {
            return false;
        }
        TrackerConfig that = (TrackerConfig) other;
        return this.timeout == that.timeout && this.limit == that.limit;
    }
}

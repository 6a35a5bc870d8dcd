/*
 * Mutable holder of four attempt counters, stored as a setting: initialize, load, show and claim
 * reward. The five-argument constructor takes a bit mask that zeroes selected counters, and
 * equality and hashing cover all four counts.
 */
package app.settings;

import app.ads.TextBuilders;

/**
 * Persistent model for tracking ad-related interaction counts.
 *
 * <p>
 * Stores the number of times specific advertising lifecycle actions
 * have been attempted.
 * </p>
 */
public final class UsageStat implements StoredSetting {
    public int initializeAttempt, loadAttempt, showAttempt, claimRewardAttempt;

    public UsageStat(int initializeAttempt, int loadAttempt, int showAttempt, int claimRewardAttempt) {
        this.initializeAttempt = initializeAttempt;
        this.loadAttempt = loadAttempt;
        this.showAttempt = showAttempt;
        this.claimRewardAttempt = claimRewardAttempt;
    }

    // Each set bit of the mask resets the matching count to 0.
    public UsageStat(int initializeAttempt, int loadAttempt, int showAttempt, int claimRewardAttempt, int mask) {
        // Bit 1 clears initializeAttempt, 2 loadAttempt, 4 showAttempt and 8 claimRewardAttempt.
        // For example, mask 5 with counts 3, 4, 5, 6 yields 0, 4, 0, 6.
        this((mask & 1) != 0 ? 0 : initializeAttempt,
                (mask & 2) != 0 ? 0 : loadAttempt,
                (mask & 4) != 0 ? 0 : showAttempt,
                (mask & 8) != 0 ? 0 : claimRewardAttempt);
    }

    public UsageStat() {
        // Mask 15 sets all four bits, so every counter starts at 0 whatever values are passed.
        this(0, 0, 0, 0, 15);
    }

    public String toString() {
        return TextBuilders.newBuilder("UsageStat(initializeAttempt=").append(this.initializeAttempt).append(", loadAttempt=").append(this.loadAttempt).append(", showAttempt=").append(this.showAttempt).append(", claimRewardAttempt=").append(this.claimRewardAttempt).append(')').toString();
    }

    public int hashCode() {
        // A 31-multiplier fold over the four counts in field order; counts 1, 0, 0, 0 hash to
        // 29791, which is 31 cubed.
        return (((((Integer.hashCode(this.initializeAttempt) * 31) + Integer.hashCode(this.loadAttempt)) * 31) + Integer.hashCode(this.showAttempt)) * 31) + Integer.hashCode(this.claimRewardAttempt);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UsageStat)) {
            return false;
        }

        UsageStat that = (UsageStat) other;
        return this.initializeAttempt == that.initializeAttempt && this.loadAttempt == that.loadAttempt && this.showAttempt == that.showAttempt && this.claimRewardAttempt == that.claimRewardAttempt;
    }
}

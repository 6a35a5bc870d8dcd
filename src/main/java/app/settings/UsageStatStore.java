package app.settings;

/**
 * Key-value store that also holds the {@link UsageStat} counts.
 */
public interface UsageStatStore extends KeyValueStore {
    UsageStat getUsageStat();
    void setUsageStat(UsageStat statistics);
}

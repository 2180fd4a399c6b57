package metrics;

/**
 * Metrics about the whole store rather than one log source.
 */
public final class GlobalMetrics {
    public final StorageStats storage;

    public GlobalMetrics(StorageStats storage) {
        this.storage = storage;
    }
}

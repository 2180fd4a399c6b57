/*
 * Pairs a log source's name with its list of per-reason drop counts; ClientMetrics keeps one per
 * source.
 */
package metrics;

import java.util.List;

/**
 * The dropped-event counts of one log source.
 */
public final class EventDrops {
    public static final int DEFAULT_VALUE = 0;

    public final String logSource;
    public final List<DroppedCount> drops;

    public EventDrops(String logSource, List<DroppedCount> drops) {
        this.logSource = logSource;
        this.drops = drops;
    }
}

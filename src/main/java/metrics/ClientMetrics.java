package metrics;

import java.util.List;

/**
 * The metrics a client reports: time window, dropped events per log source, store size and the
 * app's namespace.
 */
public final class ClientMetrics {
    public final TimeWindow window;
    public final List<EventDrops> logSourceMetrics;
    public final GlobalMetrics globalMetrics;
    public final String appNamespace;

    public ClientMetrics(TimeWindow window, List<EventDrops> logSourceMetrics, GlobalMetrics globalMetrics, String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}

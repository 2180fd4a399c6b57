package androidx.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the reporters that hold back the "fully drawn" report; once none is left, the report is
 * made once and the waiting callbacks run.
 */
public final class FullyDrawnTracker {
    public final Object lock = new Object();
    public final Runnable reportFullyDrawn;
    public final List<Runnable> onReportCallbacks = new ArrayList<>();
    public int reporterCount;
    public boolean reportPosted;
    public boolean reportedFullyDrawn;

    public FullyDrawnTracker(Runnable reportFullyDrawn) {
        this.reportFullyDrawn = reportFullyDrawn;
    }

    /** The posted report: made only when no reporter is left and none was made before. */
    public static void reportIfDone(FullyDrawnTracker reporter) {
        synchronized (reporter.lock) {
            reporter.reportPosted = false;
            if (reporter.reporterCount == 0 && !reporter.reportedFullyDrawn) {
                reporter.reportFullyDrawn.run();
                reporter.fullyDrawnReported();
            }
        }
    }

    public void fullyDrawnReported() {
        synchronized (lock) {
            reportedFullyDrawn = true;
            for (Runnable callback : onReportCallbacks) {
                callback.run();
            }
            onReportCallbacks.clear();
        }
    }
}

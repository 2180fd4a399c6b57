/*
 * Holds one shared single-thread executor, so tasks submitted to it run one at a time, in order.
 */
package app.archive;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThumbnailExecutor {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}

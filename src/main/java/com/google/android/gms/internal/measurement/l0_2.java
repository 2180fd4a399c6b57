package com.google.android.gms.internal.measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The measurement client: b() queues a task for the service, and tasks run one at a time in the
 * order queued. f counts the event ids made locally when the service gave none.
 */
public final class l0_2 {
    public final MeasurementService service;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    public int f;

    public l0_2(MeasurementService service) {
        this.service = service;
    }

    public final void b(Runnable task) {
        queue.execute(task);
    }
}

package com.google.android.gms.internal.measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The measurement client: enqueue() queues a task for the service, and tasks run one at a time in the
 * order queued. localEventIds counts the event ids made locally when the service gave none.
 */
public final class MeasurementClient {
    public final MeasurementService service;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    public int localEventIds;

    public MeasurementClient(MeasurementService service) {
        this.service = service;
    }

    public final void enqueue(Runnable task) {
        queue.execute(task);
    }
}

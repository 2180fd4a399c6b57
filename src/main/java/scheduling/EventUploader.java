package scheduling;

import event.DestinationContext;
import storage.EventDatabase;

/**
 * Stores events and asks the work scheduler to upload them.
 */
public final class EventUploader {
    public final EventDatabase store;
    public final WorkScheduler scheduler;

    public EventUploader(EventDatabase store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }

    /** Plans the upload of a destination's events. */
    public interface WorkScheduler {
        void schedule(DestinationContext context, int attemptNumber, boolean force);
    }
}

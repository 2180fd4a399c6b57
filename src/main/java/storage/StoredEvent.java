package storage;

import event.DestinationContext;
import event.LoggedEvent;

/**
 * An event read back from the store, with its row id and destination.
 */
public final class StoredEvent {
    public final long id;
    public final DestinationContext context;
    public final LoggedEvent event;

    public StoredEvent(long id, DestinationContext context, LoggedEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}

package sync;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Work run inside the event store's synchronization guard.
 */
public interface GuardedBlock extends SynchronizationGuard.CriticalSection<Object> {
}

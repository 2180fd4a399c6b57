package event;

import com.google.android.datatransport.Priority;

/**
 * Where events go: the backend's name, its optional extras and the priority of the upload.
 */
public final class DestinationContext {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public DestinationContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}

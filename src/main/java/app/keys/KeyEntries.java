package app.keys;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom keys and their values, as recorded for crash reports.
 */
public final class KeyEntries {
    public final Map<String, String> keys = new HashMap<>();

    /** A snapshot of the keys that later changes do not affect. */
    public synchronized Map<String, String> toMap() {
        return Collections.unmodifiableMap(new HashMap<>(keys));
    }
}

package app.collection;

import androidx.collection.ArrayMap;

/**
 * A memory-compact map (the androidx ArrayMap).
 */
public class CompactMap extends ArrayMap<Object, Object> {

    public CompactMap(int capacity) {
        super(capacity);
    }
}

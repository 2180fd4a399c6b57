package app.collection;

import androidx.collection.SimpleArrayMap;

/**
 * A small map kept in sorted arrays (the androidx SimpleArrayMap).
 */
public class IndexedMap extends SimpleArrayMap<Object, Object> {
}

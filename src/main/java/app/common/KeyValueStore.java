package app.common;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import app.keys.KeyEntries;
import app.misc.MetadataHolder;

/**
 * Custom keys waiting to be written: keysRef holds them, marked while they have changes not yet
 * written; pendingRef holds the write task while one is queued.
 */
public final class KeyValueStore {
    public final AtomicReference<Runnable> pendingRef = new AtomicReference<>(null);
    public final AtomicMarkableReference<KeyEntries> keysRef;
    public final MetadataHolder metadata;
    public final boolean internal;

    public KeyValueStore(MetadataHolder metadata, boolean internal, KeyEntries keys) {
        this.metadata = metadata;
        this.internal = internal;
        this.keysRef = new AtomicMarkableReference<>(keys, false);
    }
}

/*
 * Exercises the SQLite-backed event store end to end: events are written with persist, read back
 * with load, drop counters are read into ClientMetrics, and a persist-then-schedule callback is
 * checked against a recording uploader. Each test builds a database through LibBase.store, whose
 * clock always reports 5000 and whose namespace is "ns", so the assertions on window start and
 * namespace follow from that helper.
 */
package lib;

import android.database.Cursor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ObjectHolder;
import event.DestinationContext;
import metrics.ClientMetrics;
import metrics.DropReason;
import scheduling.EventUploader;
import storage.EventDatabase;
import storage.StoredEvent;
import transport.sqlite.SqliteEventStoreCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class EventStoreTest extends LibBase {
    static final byte[] BIG = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Hands a cursor over the drop table to SqliteEventStoreCallback built with a trailing 1 and
     * casts the result to ClientMetrics; try-with-resources closes the cursor once the callback
     * returns.
     */
    static ClientMetrics metrics(EventDatabase db) {
        try (Cursor c = db.getDatabase().rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", null)) {
            return (ClientMetrics) new SqliteEventStoreCallback(db, new HashMap<>(), new ObjectHolder(), 1).apply(c);
        }
    }

    // LB-09 LB-10
    @Test
    public void storeEventAndReadItBack() {
        // BIG is 10 bytes, above the blob limit of 4; the later count of three event_payloads rows
        // for two events rests on how the store handles payloads against that limit.
        EventDatabase db = store(1 << 20, 4);
        // persist returns the new row id, and the first loaded event must carry it because load
        // orders by _id.
        long split = persist(db, event("a", BIG, Map.of("k", "v")));
        persist(db, event("b", new byte[]{7}, Map.of()));
        List<StoredEvent> out = load(db);
        assertEquals(2, out.size());
        assertEquals(split, out.get(0).id);
        assertArrayEquals(BIG, out.get(0).event.payload.bytes);
        assertEquals("json", out.get(1).event.payload.encoding.name);
        assertArrayEquals(new byte[]{7}, out.get(1).event.payload.bytes);
        // Code 7, pseudonymous id "p" and clear experiment ids {3} are fixed by LibBase.event;
        // productId is never set there, so it reads back null.
        assertEquals(Integer.valueOf(7), out.get(1).event.code);
        assertEquals("p", out.get(1).event.pseudonymousId);
        assertArrayEquals(new byte[]{3}, out.get(1).event.experimentIdsClear);
        assertEquals(null, out.get(1).event.productId);
        assertEquals(3, count(db, "SELECT count(*) FROM event_payloads"));
        assertEquals(1, count(db, "SELECT count(*) FROM event_metadata WHERE name = 'k' AND value = 'v'"));
        assertEquals(1, count(db, "SELECT count(*) FROM transport_contexts"));
    }

    // LB-10 LB-11
    @Test
    public void storageFullDropShowsInClientMetrics() {
        // With a byte limit of 0 the store is full from the start, so persist returns -1. The
        // second persist is dropped too: load finds no events and source "a" shows a count of 2,
        // one per call.
        EventDatabase db = store(0, 4);
        assertEquals(-1, persist(db, event("a", BIG, Map.of())));
        persist(db, event("a", BIG, Map.of()));
        // A drop row for source "b" is inserted directly with reason code 9 and count 4; the loop
        // below expects it to surface as REASON_UNKNOWN.
        db.getDatabase().execSQL("INSERT INTO log_event_dropped VALUES ('b', 9, 4)");
        ClientMetrics m = metrics(db);
        assertEquals(0, load(db).size());
        assertEquals(2, m.logSourceMetrics.size());
        for (metrics.EventDrops d : m.logSourceMetrics) {
            assertEquals(d.logSource.equals("a") ? 2 : 4, d.drops.get(0).count);
            assertEquals(d.logSource.equals("a") ? DropReason.CACHE_FULL : DropReason.REASON_UNKNOWN, d.drops.get(0).reason);
        }
        assertEquals(5000, m.window.startMs);
        assertEquals("ns", m.appNamespace);
        // The expected maximum cache size is not the 0 passed to store above.
        assertEquals(10485760L, m.globalMetrics.storage.maxCacheSizeBytes);
    }

    // LB-12
    @Test
    public void persistThenSchedule() {
        EventDatabase db = store(1 << 20, 100);
        List<Object> scheduled = new ArrayList<>();
        // The callback records, at the moment it runs, how many events are already stored, plus
        // the context and attempt number; a stored count of 1 shows the event was persisted before
        // scheduling.
        EventUploader uploader = new EventUploader(db, (DestinationContext c, int attempt, boolean force) -> {
            scheduled.add(load(db).size());
            scheduled.add(c);
            scheduled.add(attempt);
        });
        // Built with the uploader and a trailing 0, execute() both stores the event and schedules;
        // the test expects the same CTX instance and attempt 1.
        new SqliteEventStoreCallback(uploader, CTX, event("a", BIG, Map.of()), 0).execute();
        assertEquals(1, scheduled.get(0));
        assertSame(CTX, scheduled.get(1));
        assertEquals(1, scheduled.get(2));
    }
}

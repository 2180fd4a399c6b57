/*
 * Keeps events waiting for upload in one SQLite database, which the SQLiteOpenHelper opens lazily
 * and builds in a single step at SCHEMA_VERSION on first open. Callers run work through
 * inTransaction, which commits only if the given DatabaseFunction returns normally. recordDrop
 * uses it to keep one running count per log source and drop reason. findContextId takes a database
 * the caller already holds, such as the one inTransaction passes in. Payload chunks and metadata
 * belong to events, and events belong to transport_contexts, through cascading foreign keys.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

import encoding.PayloadEncoding;
import event.DestinationContext;
import metrics.DropReason;
import priority.PriorityMapper;

/**
 * The SQLite store of events waiting for upload, with their destinations, payload chunks,
 * metadata and the counts of dropped events.
 */
public final class EventDatabase {
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");
    /**
     * Handed to SQLiteOpenHelper as the schema version; onCreate builds every table of this
     * version at once.
     */
    public static final int SCHEMA_VERSION = 7;

    /**
     * Read in onCreate to seed last_metrics_upload_ms with the time the database was created.
     */
    public final Clock clock;
    public final StoreConfig config;
    public final Provider<String> nameSupplier;
    /**
     * Opens nothing until getDatabase first asks for a writable database; that first call runs
     * onConfigure and, for a new file, onCreate.
     */
    private final SQLiteOpenHelper helper;

    public EventDatabase(Context context, String databaseName, Clock clock, StoreConfig config, Provider<String> nameSupplier) {
        this.clock = clock;
        this.config = config;
        this.nameSupplier = nameSupplier;
        this.helper = new SQLiteOpenHelper(context, databaseName, null, SCHEMA_VERSION) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                // SQLite leaves foreign keys off by default, so without this the ON DELETE CASCADE
                // clauses below would leave orphaned payload chunks, metadata and events. Setting
                // it in onConfigure applies it to the connection before any transaction starts.
                db.setForeignKeyConstraintsEnabled(true);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                        + " priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras BLOB,"
                        + " UNIQUE(backend_name, priority, extras))");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL,"
                        + " transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL,"
                        + " payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, payload_encoding TEXT,"
                        + " inline BOOLEAN NOT NULL DEFAULT 1, product_id INTEGER, pseudonymous_id TEXT,"
                        + " experiment_ids_clear_blob BLOB, experiment_ids_encrypted_blob BLOB,"
                        + " FOREIGN KEY (context_id) REFERENCES transport_contexts(_id) ON DELETE CASCADE)");
                db.execSQL("CREATE INDEX events_backend_id on events(context_id)");
                // A payload may span several rows, ordered by sequence_num within one event; the
                // composite key forbids two chunks with the same number for one event.
                db.execSQL("CREATE TABLE event_payloads (sequence_num INTEGER NOT NULL, event_id INTEGER NOT NULL,"
                        + " bytes BLOB NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE,"
                        + " PRIMARY KEY (sequence_num, event_id))");
                db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
                        + " name TEXT NOT NULL, value TEXT NOT NULL,"
                        + " FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE)");
                // Seeded at once with a single row, so readers of last_metrics_upload_ms find a
                // value from the first open.
                db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)");
                ContentValues state = new ContentValues();
                state.put("last_metrics_upload_ms", clock.getTime());
                db.insert("global_log_event_state", null, state);
                // The key allows one row per (log_source, reason), which is why recordDrop adds to
                // an existing row instead of inserting.
                db.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL,"
                        + " events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Runs function on the database inside one transaction and returns its result. */
    public Object inTransaction(DatabaseFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            // If function throws, setTransactionSuccessful is skipped, endTransaction in the
            // finally rolls back everything function wrote, and the exception propagates to the
            // caller.
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to the events dropped for logSource with reason. */
    public void recordDrop(long count, DropReason reason, String logSource) {
        inTransaction(input -> {
            SQLiteDatabase db = (SQLiteDatabase) input;
            String[] key = {logSource, Integer.toString(reason.number)};
            // The existence check comes first because a plain insert of a pair already present
            // would conflict with the primary key. Example: recording 3 and then 2 for the same
            // source and reason leaves one row holding 5.
            Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key);
            try {
                if (cursor.getCount() > 0) {
                    db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                            + " WHERE log_source = ? AND reason = ?", new Object[]{count, logSource, reason.number});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("log_source", logSource);
                    values.put("reason", reason.number);
                    values.put("events_dropped_count", count);
                    db.insert("log_event_dropped", null, values);
                }
            } finally {
                cursor.close();
            }
            return null;
        });
    }

    /** The transport_contexts row id of context, or null when it has no row yet. */
    public static Long findContextId(SQLiteDatabase db, DestinationContext context) {
        String selection = "backend_name = ? and priority = ?";
        String[] args;
        // In SQL, '=' never matches NULL, so a context without extras must be matched with 'is
        // null' and gets one fewer argument.
        if (context.extras == null) {
            selection += " and extras is null";
            // Priority is matched by its numeric value from PriorityMapper, passed as a string
            // argument.
            args = new String[]{context.backendName, String.valueOf(PriorityMapper.toValue(context.priority))};
        } else {
            selection += " and extras = ?";
            // Non-null extras are compared as their Base64 text with default flags.
            args = new String[]{context.backendName, String.valueOf(PriorityMapper.toValue(context.priority)),
                    Base64.encodeToString(context.extras, 0)};
        }
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, selection, args, null, null, null);
        try {
            // Returns the first matching _id, or null when no row matches; the finally closes the
            // cursor on both paths.
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}

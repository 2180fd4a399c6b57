/*
 * Shared Robolectric base for the lib tests. It supplies the application context, a fully set-up
 * activity and a main-looper drain. It also has helpers that open an EventDatabase with a fixed
 * clock and namespace, build a LoggedEvent with fixed fields, persist it inside a transaction, and
 * read every row back. The persist and load helpers both go through SqliteEventStoreCallback,
 * built with different arguments for each job. Two small view classes record the calls made on
 * them for the tests that check those calls.
 */
package lib;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.datatransport.Priority;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import encoding.PayloadEncoding;
import event.DestinationContext;
import event.EncodedBytes;
import event.LoggedEvent;
import event.LoggedEventBuilder;
import storage.EventDatabase;
import storage.StoreConfig;
import storage.StoredEvent;
import transport.sqlite.SqliteEventStoreCallback;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class LibBase {
    /**
     * A single shared destination context; tests compare against it by identity with assertSame,
     * so it has to stay one static instance.
     */
    static final DestinationContext CTX = new DestinationContext("cct", null, Priority.DEFAULT);

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static AppCompatActivity activity() {
        // setup() drives the activity through its create, start and resume steps, so it has a
        // window that views can be attached to.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Drains the main looper repeatedly because one pass can post further work; the fixed count of
     * twenty bounds the loop.
     */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static EventDatabase store(long maxBytes, int maxBlob) {
        // Every call opens the same file name, "events.db"; the clock always returns 5000 and the
        // namespace supplier always returns "ns", and the metrics test asserts on both.
        return new EventDatabase(ctx(), "events.db", () -> 5000L, new StoreConfig(maxBytes, maxBlob), () -> "ns");
    }

    /**
     * Only transport name, payload and metadata vary: eventMillis 10, uptime 20, code 7,
     * pseudonymousId "p" and clear experiment ids {3} are fixed, and productId is left unset.
     * Metadata is copied into a HashMap, so immutable Map.of arguments can be passed.
     */
    static LoggedEvent event(String name, byte[] payload, Map<String, String> metadata) {
        LoggedEventBuilder b = new LoggedEventBuilder();
        b.transportName = name;
        b.eventMillis = 10L;
        b.uptimeMillis = 20L;
        b.payload = new EncodedBytes(new PayloadEncoding("json"), payload);
        b.code = 7;
        b.pseudonymousId = "p";
        b.experimentIdsClear = new byte[]{3};
        b.metadata = new HashMap<>(metadata);
        return b.build();
    }

    static long persist(EventDatabase db, LoggedEvent e) {
        // Runs the write inside a database transaction and unboxes the result as the new row id;
        // the store-full test expects -1 back when the write is refused.
        return (Long) db.inTransaction(new SqliteEventStoreCallback(db, e, CTX, 2));
    }

    /**
     * Selects every column the callback reads from events in _id order; the callback with a
     * trailing 3 appends one StoredEvent per row to out.
     */
    static List<StoredEvent> load(EventDatabase db) {
        List<StoredEvent> out = new ArrayList<>();
        Cursor c = db.getDatabase().rawQuery("SELECT _id, transport_name, timestamp_ms, uptime_ms, payload_encoding,"
                + " payload, code, inline, product_id, pseudonymous_id, experiment_ids_clear_blob,"
                + " experiment_ids_encrypted_blob FROM events ORDER BY _id", null);
        new SqliteEventStoreCallback(db, out, CTX, 3).apply(c);
        c.close();
        return out;
    }

    static long count(EventDatabase db, String sql) {
        // Returns the single long the query produces, so the SQL must yield one row with one
        // column, as the count(*) queries do.
        return db.getDatabase().compileStatement(sql).simpleQueryForLong();
    }

    /** A drawable that counts jumpToCurrentState calls. */
    static final class JumpDrawable extends Drawable {
        /**
         * Counts jumpToCurrentState calls; the other overrides draw nothing, and getOpacity always
         * reports OPAQUE.
         */
        int jumps;

        @Override
        public void jumpToCurrentState() {
            jumps++;
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.OPAQUE;
        }
    }

    /** An activity that keeps the permission result it gets. */
    public static final class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
        /**
         * The last request code and grant results delivered; they stay at 0 and null until a
         * result arrives.
         */
        int requestCode;
        int[] grants;

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            requestCode = code;
            grants = results;
        }
    }
}

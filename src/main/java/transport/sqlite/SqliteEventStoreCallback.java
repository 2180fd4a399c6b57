/*
 * One callback class serves several roles, chosen by mode and by which interface method is called,
 * with three untyped slots whose contents are cast differently on each path. As a
 * DatabaseFunction, apply has three paths. Mode 3 reads event rows into StoredEvent objects and
 * joins chunked payloads back together. Mode 2 writes one event, with its context, chunks and
 * metadata, unless the database has reached its size limit. Any other mode groups dropped-event
 * rows into ClientMetrics. execute stores an event by running a mode 2 instance inside a
 * transaction and then schedules its destination. then forwards a task's outcome to a TaskSource,
 * onMenuItemClick runs file-manager (mode 5) or archive-viewer item actions, and
 * updateFolderSummary fills summary text views.
 */
package transport.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.archive.ArchiveFileUtils;
import app.archive.FileUtils;
import app.archive.SelectionSummaryUpdater;
import app.archiver.ui.ArchiveActionDialogListener;
import app.browser.FileChangeListener;
import app.browser.FileManagerDispatcher;

import background.ItemInfoTask;

import com.google.android.gms.internal.measurement.ViewLookupAndLog;
import com.google.android.material.appbar.AppBarLayout;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.data.ArcItem;

import common.ObjectHolder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import encoding.PayloadEncoding;

import event.DestinationContext;
import event.EncodedBytes;
import event.LoggedEvent;
import event.LoggedEventBuilder;

import factory.TaskFactory;

import androidx.appcompat.widget.PopupMenu;

import metrics.ClientMetrics;
import metrics.DropReason;
import metrics.DroppedCount;
import metrics.EventDrops;
import metrics.GlobalMetrics;
import metrics.StorageStats;
import metrics.TimeWindow;

import priority.PriorityMapper;

import scheduling.EventUploader;

import com.google.android.material.snackbar.Snackbar;

import storage.DatabaseFunction;
import storage.EventDatabase;
import storage.StoreConfig;
import storage.StoredEvent;

import sync.GuardedBlock;

import tasks.TaskCallback;
import tasks.TaskSource;
import tasks.ViewerBinding;

import util.Wrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

// Shared callback; the mode chooses which of the behaviours below runs.
public final class SqliteEventStoreCallback implements TaskCallback, GuardedBlock, DatabaseFunction, PopupMenu.OnMenuItemClickListener {
    /**
     * Selects the path in updateFolderSummary, apply and onMenuItemClick. execute and then never
     * read it.
     */
    public final int mode;
    /**
     * The slot contents depend on the path and are only checked by the casts at use. For apply
     * mode 2, as execute builds it, first is the EventDatabase, second the LoggedEvent and third
     * the DestinationContext.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the slots as given. A wrong object type surfaces only as a ClassCastException when
     * the path that casts it runs.
     */
    public SqliteEventStoreCallback(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Mode 7 posts its writes into the three TextViews through the first one. Any other mode posts
     * a SelectionSummaryUpdater through the View held in first.
     */
    public void updateFolderSummary(int fileCount, int folderCount, long readableSize, long packedSize) {
        Object a = this.first;
        Object c = this.third;
        Object b = this.second;
        switch (mode) {
            case 7:
                StringBuilder summaryBuilder = new StringBuilder();

                // Builds plural-aware text. With folderCount 2 and fileCount 1 it gives "2
                // folders, 1 file". The ", " separator appears only when both counts are non-zero.
                if (folderCount != 0) {
                    summaryBuilder.append(String.format("%d folder", new Object[]{Integer.valueOf(folderCount)}));
                    if (folderCount != 1)
                        summaryBuilder.append("s");
                }
                if (fileCount != 0) {
                    if (folderCount != 0)
                        summaryBuilder.append(", ");
                    summaryBuilder.append(String.format("%d file", new Object[]{Integer.valueOf(fileCount)}));
                    if (fileCount != 1)
                        summaryBuilder.append("s");
                }
                ((TextView) a).post(() -> {
                    // Runs later on the view's thread. The builder is captured here and is not
                    // changed after the post.
                    TextView summaryTextView = (TextView) a;
                    // When both counts are zero the builder is empty, so the unknown string
                    // resource is shown instead of blank text.
                    if (folderCount == 0 && fileCount == 0) {
                        summaryTextView.setText(R.string.unknown);
                    } else {
                        summaryTextView.setText(summaryBuilder.toString());
                    }

                    // Formatting happens inside the posted runnable. The second slot's TextView
                    // gets the readable size and the third slot's gets the packed size.
                    String formattedTotalSize = FileUtils.formatSize(readableSize);
                    ((TextView) b).setText(formattedTotalSize);

                    String formattedArchiveSize = FileUtils.formatSize(packedSize);
                    ((TextView) c).setText(formattedArchiveSize);
                });

                String summary2 = String.format("1 files: %d, folders: %d, size: %d, pack size: %d", new Object[]{Integer.valueOf(fileCount), Integer.valueOf(folderCount), Long.valueOf(readableSize), Long.valueOf(packedSize)});

                break;
            default:
                // SelectionSummaryUpdater takes folderCount before fileCount, the reverse of this
                // method's parameter order, and is not given packedSize.
                SelectionSummaryUpdater task = new SelectionSummaryUpdater(folderCount,
                fileCount, (TextView)b, (TextView)c, readableSize);
                ((View)a).post(task);
                break;
        }
    }

    @Override
    public Object apply(Object input) {
        // Used only by mode 2, as the reason recorded when the database is too large to accept the
        // event.
        DropReason reason = DropReason.CACHE_FULL;

        Object d = this.third;
        Object c = this.second;
        Object a = this.first;
        // Modes 3 and 2 return from inside their cases. Every other mode leaves the switch and
        // runs the drop-metrics code below.
        switch (this.mode) {
            case 3: {
                // Input is a cursor over event rows. first is the EventDatabase used to fetch
                // chunks, second is the list that receives results, and third is the
                // DestinationContext attached to every StoredEvent.
                Cursor cursor = (Cursor) input;
                EventDatabase eventStoreImpl = (EventDatabase) a;
                ArrayList events = (ArrayList) c;

                // Columns are read by position: 0 id, 1 transport name, 2 event ms, 3 uptime ms, 4
                // encoding name, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9
                // pseudonymous id, 10 and 11 experiment-id blobs. The producing query must keep
                // this order.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;


                    LoggedEventBuilder builder = new LoggedEventBuilder();
                    builder.metadata = new HashMap();

                    String transportName = cursor.getString(1);
                    // A null name ends the whole read with an exception, and events already added
                    // to the list stay there.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }

                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);

                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding column falls back to EventDatabase.DEFAULT_ENCODING, the
                        // same rule as the non-inline branch.
                        PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);
                        builder.payload = new EncodedBytes(encoding, cursor.getBlob(5));

                    } else {
                        String encodingName = cursor.getString(4);
                        PayloadEncoding encoding = encodingName == null ? EventDatabase.DEFAULT_ENCODING : new PayloadEncoding(encodingName);

                        // Non-inline payloads are stored as chunk rows in event_payloads. Ordering
                        // by sequence_num restores the byte order in which mode 2 split them.
                        SQLiteDatabase database =  eventStoreImpl.getDatabase();
                        String table = "event_payloads";

                        String[] columns = new String[1];
                        columns[0] = "bytes";

                        String selection = "event_id = ?";
                        String[] selectionArgs = new String[1];
                        selectionArgs[0] = String.valueOf(eventId);

                        String groupBy = null;
                        String having = null;
                        String orderBy = "sequence_num";

                        Cursor chunkCursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                        byte[] payloadByteArray;
                        try {
                            ArrayList chunks = new ArrayList();
                            // Works in two passes: the lengths are summed first so the array is
                            // sized exactly, then each chunk is copied at a running offset. Chunks
                            // of 4, 4 and 2 bytes give a 10-byte array filled at offsets 0, 4 and
                            // 8.
                            int totalLength = 0;

                            while (chunkCursor.moveToNext()) {
                                byte[] chunk = chunkCursor.getBlob(0);
                                chunks.add(chunk);
                                totalLength += chunk.length;
                            }

                            // With no chunk rows totalLength stays 0, and the payload becomes an
                            // empty array.
                            payloadByteArray = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] bytes = (byte[])chunks.get(index);
                                System.arraycopy(bytes, 0, payloadByteArray, offset, bytes.length);
                                offset += bytes.length;
                            }
                        } finally {
                            // Closed in finally so that an exception while reading or copying does
                            // not leave the chunk cursor open.
                            chunkCursor.close();
                        }

                        builder.payload = new EncodedBytes(encoding, payloadByteArray);
                    }

                    // Optional columns are copied only when they are not SQL NULL, so absent
                    // values keep the builder's defaults.
                    if (!cursor.isNull(6))
                        builder.code = cursor.getInt(6);

                    if (!cursor.isNull(8)) {
                        builder.productId = cursor.getInt(8);
                    }

                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9);
                    }

                    if (!cursor.isNull(10)) {
                        builder.experimentIdsClear = cursor.getBlob(10);
                    }

                    if (!cursor.isNull(11)) {
                        builder.experimentIdsEncrypted = cursor.getBlob(11);
                    }

                    LoggedEvent event = builder.build();
                    DestinationContext destination = (DestinationContext) d;
                    StoredEvent stored = new StoredEvent(eventId, destination, event);

                    events.add(stored);
                }
                return null;
            }

            case 2: {
                // execute runs this path inside store.inTransaction. The row inserts use the input
                // database, while the size check reads through eventStore.getDatabase().
                SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) input;

                EventDatabase eventStore = (EventDatabase) a;
                // The database size is page_count × page_size. For example, 1000 pages of 4096
                // bytes is 4,096,000 bytes.
                long pageCount = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageSize = eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                long maxStorageSize = eventStore.config.maxStorageBytes;
                // At or above config.maxStorageBytes nothing is written. One CACHE_FULL drop is
                // recorded for the event's transport name, and -1 is returned instead of a row id.
                if (pageCount * pageSize >= maxStorageSize) {
                    eventStore.recordDrop((long)1, reason, ((LoggedEvent) c).transportName);
                    return Long.valueOf(-1L);
                } else {
                    LoggedEvent event = (LoggedEvent) c;
                    DestinationContext transportContext = (DestinationContext) d;
                    // An existing transport_contexts row found by findContextId is reused.
                    // Otherwise a row is inserted with next_request_ms 0, and extras are
                    // Base64-encoded with default flags only when present.
                    Long l1 = EventDatabase.findContextId(sqLiteDatabase, transportContext);
                    if (l1 == null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("backend_name", transportContext.backendName);
                        contentValues.put("priority", Integer.valueOf(PriorityMapper.toValue(transportContext.priority)));
                        contentValues.put("next_request_ms", Integer.valueOf(0));
                        if (transportContext.extras != null) {
                            contentValues.put("extras", Base64.encodeToString(transportContext.extras, 0));
                        }

                        long contextIdLong = sqLiteDatabase.insert("transport_contexts", (String)null, contentValues);
                        l1 = Long.valueOf(contextIdLong);
                    }

                    long contextId = l1.longValue();
                    EncodedBytes eventObject = event.payload;
                    byte[] bytes = eventObject.bytes;
                    int payloadThreshold = eventStore.config.maxBlobBytes;
                    // A payload of exactly maxBlobBytes still goes inline. A longer payload leaves
                    // an empty array in events.payload and is stored in chunks.
                    boolean shouldInline = bytes.length <= payloadThreshold;
                    ContentValues values = new ContentValues();
                    values.put("context_id", Long.valueOf(contextId));
                    values.put("transport_name", event.transportName);
                    values.put("timestamp_ms", Long.valueOf(event.eventMillis));
                    values.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                    values.put("payload_encoding", eventObject.encoding.name);
                    values.put("code", event.code);
                    values.put("num_attempts", Integer.valueOf(0));
                    values.put("inline", Boolean.valueOf(shouldInline));
                    values.put("payload", shouldInline ? bytes : new byte[0]);
                    values.put("product_id", event.productId);
                    values.put("pseudonymous_id", event.pseudonymousId);
                    values.put("experiment_ids_clear_blob", event.experimentIdsClear);
                    values.put("experiment_ids_encrypted_blob", event.experimentIdsEncrypted);
                    // The new row id links the chunk and metadata rows below to this event, and it
                    // is also the value returned.
                    long eventId = sqLiteDatabase.insert("events", (String)null, values);

                    if (!shouldInline) {

                        // The chunk count rounds up. A 10-byte payload with a threshold of 4 gives
                        // ceil(2.5) = 3 chunks, covering bytes 0–4, 4–8 and 8–10 (end exclusive),
                        // with sequence numbers 1, 2 and 3.
                        int totalChunks = (int)Math.ceil((double)bytes.length / (double)payloadThreshold);

                        for (int chunkIndex = 1; chunkIndex <= totalChunks; ++chunkIndex) {
                            byte[] chunkBytes = Arrays.copyOfRange(bytes, (chunkIndex - 1) * payloadThreshold, Math.min(chunkIndex * payloadThreshold, bytes.length));
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", Long.valueOf(eventId));
                            chunkValues.put("sequence_num", Integer.valueOf(chunkIndex));
                            chunkValues.put("bytes", chunkBytes);
                            sqLiteDatabase.insert("event_payloads", (String)null, chunkValues);
                        }
                    }

                    ContentValues metadataValues;
                    // Each metadata entry becomes one event_metadata row. The insert is the loop's
                    // update step, so it runs after the body has filled metadataValues for that
                    // entry.
                    for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext(); sqLiteDatabase.insert("event_metadata", (String)null, metadataValues)) {
                        Map.Entry metadataEntry = (Map.Entry)iterator.next();
                        metadataValues = new ContentValues();
                        metadataValues.put("event_id", Long.valueOf(eventId));
                        metadataValues.put("name", (String)metadataEntry.getKey());
                        metadataValues.put("value", (String)metadataEntry.getValue());
                    }

                    return Long.valueOf(eventId);
                }
            }
        }

        // Groups the dropped-event counts per log source and builds the client metrics.
        int i;
        // On this path second is a map filled with per-name lists, third is an ObjectHolder that
        // receives the result parts, and input is a cursor of (name, reason code, long value)
        // rows.
        EventDatabase eventStoreImpl = (EventDatabase) a;
        Cursor cursor = (Cursor)input;

        HashMap<String, List<DroppedCount>> eventToEventDrops = (HashMap<String, List<DroppedCount>>) c;
        while (cursor.moveToNext()) {
            String eventName = cursor.getString(0);
            i = cursor.getInt(1);
            String unknownReason = "REASON_UNKNOWN";
            DropReason dropReason = DropReason.REASON_UNKNOWN;
            // Codes 0 to 6 map to DropReason values. Any other code is logged at debug level and
            // keeps REASON_UNKNOWN, so code 9 counts as unknown.
            switch(i) {
                case 3:
                    dropReason = DropReason.PAYLOAD_TOO_BIG;
                    break;
                case 5:
                    dropReason = DropReason.INVALID_PAYLOD;
                    break;
                case 6:
                    dropReason = DropReason.SERVER_ERROR;
                    break;
                case 2:
                    dropReason = DropReason.CACHE_FULL;
                    break;
                case 1:
                    dropReason = DropReason.MESSAGE_TOO_OLD;
                    break;
                case 4:
                    dropReason = DropReason.MAX_RETRIES_REACHED;
                    break;
                case 0:
                    dropReason = DropReason.REASON_UNKNOWN;
                    break;
                default:
                    ViewLookupAndLog.debug("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as " + unknownReason, i);
            }
            long eventId = cursor.getLong(2);

            // Rows with the same name collect into one list, in cursor order.
            if (!eventToEventDrops.containsKey(eventName)) {
                eventToEventDrops.put(eventName, new ArrayList());
            }
            eventToEventDrops.get(eventName).add(
                new DroppedCount(eventId, dropReason)
            );
        }

        ObjectHolder metricsHolder = (ObjectHolder) d;
        // Adds one EventDrops per name to the holder's third slot, which must already hold an
        // ArrayList. HashMap iteration gives these entries no fixed order.
        for (Map.Entry<String, List<DroppedCount>> eventEntry : eventToEventDrops.entrySet()) {
            int defaultValue = EventDrops.DEFAULT_VALUE;
            new ArrayList();
            ((ArrayList) metricsHolder.third).add(
                new EventDrops(eventEntry.getKey(),  Collections.unmodifiableList(eventEntry.getValue()))
            );
        }

        long currentTime = eventStoreImpl.clock.getTime();


        SQLiteDatabase tableName = eventStoreImpl.getDatabase();
        // Reads the stored last upload time inside a transaction, and the window runs from that
        // time to now. The table must hold a row, because getLong is called without checking
        // moveToNext.
        tableName.beginTransaction();
        TimeWindow globalLogEventState;
        try {
            String sql = "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1";
            Cursor peerId = tableName.rawQuery(sql, new String[0]);

            try {
                peerId.moveToNext();
                long previousTime = peerId.getLong(0);
                globalLogEventState = new TimeWindow(previousTime, currentTime);
            } finally {
                peerId.close();
            }
            tableName.setTransactionSuccessful();
        }finally {
            tableName.endTransaction();
        }
        metricsHolder.first = globalLogEventState;

        // Measures the current size again as page_count × page_size and pairs it with
        // StoreConfig.DEFAULT's maxStorageBytes in StorageStats.
        long currentDb = eventStoreImpl.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
        long totalDbBytes = currentDb * eventStoreImpl.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
        long maxSizeDbBytes = StoreConfig.DEFAULT.maxStorageBytes;
        StorageStats eventStoreStatus = new StorageStats(totalDbBytes, maxSizeDbBytes);
        metricsHolder.second = new GlobalMetrics(eventStoreStatus);
        metricsHolder.fourth = eventStoreImpl.nameSupplier.get();

        // The result is built from the holder's slots, so the parts set above also stay in the
        // holder for the caller.
        return new ClientMetrics((TimeWindow) metricsHolder.first, Collections.unmodifiableList((ArrayList) metricsHolder.third),
                (GlobalMetrics) metricsHolder.second, (String) metricsHolder.fourth);
    }

    @Override
    public Object execute() {
        EventUploader uploader = (EventUploader) this.first;
        EventDatabase store = uploader.store;
        DestinationContext transportContext = (DestinationContext) this.second;
        LoggedEvent event = (LoggedEvent) this.third;
        // Builds the message only when the tag is loggable at level 3, Log.DEBUG.
        String tag = ViewLookupAndLog.logTag("SQLiteEventStore");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + transportContext.priority + ", name=" + event.transportName + " for destination " + transportContext.backendName);
        }
        // Writes the event through apply mode 2 in a transaction, so the context, event, chunk and
        // metadata inserts belong to one transaction. The returned value, a row id or -1, is not
        // used here.
        store.inTransaction(new SqliteEventStoreCallback(store, event, transportContext, 2));
        // Called after the write whether or not mode 2 stored the event, with arguments 1 and
        // false.
        uploader.scheduler.schedule(transportContext, 1, false);
        return null;
    }

    @Override
    public Object then(ViewerBinding task) {
        // One instance is registered on both tasks in TaskCombiner.raceTasks, so this runs once
        // for each task.
        boolean successful = task.isSuccessful();
        TaskSource source = (TaskSource) this.first;
        if (successful) {
            // A success forwards its result and a failure forwards its exception to the shared
            // TaskSource.
            source.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            source.trySetException(task.getException());
        } else if (((AtomicBoolean) this.second).getAndSet(true)) {
            // Both tasks ended without result or error: complete the shared task.
            ((ViewerBinding) ((Wrapper) ((Wrapper) this.third).value).value).complete(null);
        }
        // The chained value returned here is already completed with null.
        return TaskFactory.completed(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem em) {
        Object c2 = this.third;
        Object v = this.second;
        Object a = this.first;
        // In mode 5, first is the FileManagerActivity, second the row View tagged with its File,
        // and third a File. In other modes, first is the ArchiveViewerActivity, second the ArcItem
        // and third the row View. Every item id returns true, whether handled or not.
        switch (this.mode) {
            case 5: {
                int FILE_NAME_COLUMN = FileManagerActivity.FILE_NAME_COLUMN;

                FileManagerActivity fileManagerActivity = (FileManagerActivity) a;
                MenuItem item = em;
                View view = (View) v;
                switch (item.getItemId()) {
                    case R.id.extractBHere: {
                        File file = (File) view.getTag();
                        Context context = view.getContext();
                        Intent i = new Intent(context, FilePickerActivity.class);
                        i.putExtra("FolderMode", true);
                        i.putExtra("AddMode", false);
                        i.putExtra("BtnLabel", fileManagerActivity.getString(R.string.extract_btn_label));
                        // Sends the file's index in files, or -1 from indexOf if the list does not
                        // contain it.
                        i.putExtra("Position", fileManagerActivity.files.indexOf(file));
                        i.setData(Uri.fromFile(file));
                        fileManagerActivity.extractLauncher.launch(i);
                        break;
                    }
                    case R.id.compressFolderToBHere: {
                        File file = (File) view.getTag();
                        Context context = view.getContext();
                        Intent i = new Intent(context, FilePickerActivity.class);
                        i.putExtra("FolderMode", true);
                        i.putExtra("AddMode", false);
                        i.putExtra("BtnLabel", fileManagerActivity.getString(R.string.compress_btn_label));
                        i.setData(Uri.fromFile(file));
                        // The picked folder goes into the name field of this entry's compress dialog.
                        fileManagerActivity.showCompressDialog(fileManagerActivity, fileManagerActivity.currentDir, Collections.singletonList(file));
                        fileManagerActivity.compressLauncher.launch(i);
                        break;
                    }
                    case R.id.renameItem: {
                        File file = (File) view.getTag();
                        File file2 = (File) c2;
                        // The listener gets the third slot's File with mode 0, while the rename
                        // dialog edits the view's tagged file.
                        FileChangeListener fileChangeListener = new FileChangeListener(fileManagerActivity, file2, 0);
                        FileUtils.showRenameDialog(view, file, fileChangeListener);
                        break;
                    }
                    case R.id.deleteItem: {
                        File file = (File) view.getTag();
                        // Built with the tapped file and mode 1, and handed to confirmDelete with
                        // the view.
                        FileChangeListener fileChangeListener = new FileChangeListener(fileManagerActivity, file, 1);
                        FileUtils.confirmDelete(view, fileChangeListener);
                        break;
                    }
                    case R.id.moveItem: {
                        File file = (File) view.getTag();
                        Context context = view.getContext();
                        Intent i = new Intent(context, FilePickerActivity.class);
                        i.putExtra("FolderMode", true);
                        i.putExtra("AddMode", false);
                        i.putExtra("BtnLabel", fileManagerActivity.getString(R.string.move_btn_label));
                        // The move's result handler takes the row to drop from here.
                        i.putExtra("Position", fileManagerActivity.files.indexOf(file));
                        i.setData(Uri.fromFile(file));
                        fileManagerActivity.moveLauncher.launch(i);
                        break;
                    }
                    case R.id.copyItem: {
                        File file = (File) view.getTag();
                        Context context = view.getContext();
                        Intent i = new Intent(context, FilePickerActivity.class);
                        i.putExtra("FolderMode", true);
                        i.putExtra("AddMode", false);
                        i.putExtra("BtnLabel", fileManagerActivity.getString(R.string.copy_btn_label));
                        i.setData(Uri.fromFile(file));
                        fileManagerActivity.copyLauncher.launch(i);
                        break;
                    }
                    case R.id.extractHere: {
                        File file = (File) view.getTag();
                        // Extracts into the archive's parent directory, everything before the last
                        // separator: /sdcard/a/b.zip extracts into /sdcard/a.
                        String extractPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator));
                        FileManagerDispatcher extractDispatcher = new FileManagerDispatcher(fileManagerActivity, 2);
                        FileUtils.extractArchive(fileManagerActivity.binding.appBar, file.getAbsolutePath(), extractPath, extractDispatcher);
                        break;
                    }
                    case R.id.extractToOwnFolder: {
                        File file = (File) view.getTag();
                        String parent = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator));
                        AppBarLayout snackbarContainer = fileManagerActivity.binding.appBar;
                        String srcPath = file.getAbsolutePath();
                        FileManagerDispatcher extractDispatcher = new FileManagerDispatcher(fileManagerActivity, 3);
                        HashMap fileTypes = FileUtils.pendingChoices;
                        // Drops the directory and the last extension, so /sdcard/a/b.tar.gz gives
                        // b.tar. The name needs a dot after its last separator; with no dot,
                        // lastIndexOf returns -1 and substring throws.
                        String baseName = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1, srcPath.lastIndexOf("."));
                        File father = new File(parent + File.separator + baseName);
                        File children = null;
                        // If b already exists, tries b_1, b_2 and so on, and uses the first that
                        // does not exist.
                        if (father.exists()) {

                            // Append the first free "_n" suffix.
                            for (int i3 = 1; i3 < 1000000; i3++) {
                                children = new File(parent + File.separator + baseName + "_" + i3);
                                if (!children.exists()) {
                                    break;
                                }
                            }
                            father = children;

                        }

                        String destPath = father.getAbsolutePath();
                        FileUtils.extractArchive(snackbarContainer, srcPath, new File(destPath).getAbsolutePath(), extractDispatcher);
                        break;
                    }
                    case R.id.compressFolderToBHere3: {
                        // The compress dialog is given a one-item list holding the tapped file.
                        ArrayList temp = new ArrayList();
                        temp.add((File) view.getTag());
                        fileManagerActivity.showCompressDialog(fileManagerActivity, fileManagerActivity.currentDir, temp);
                        break;
                    }
                    case R.id.shareItem: {
                        File file = (File) view.getTag();
                        HashMap map = ArchiveFileUtils.archiveExtensions;

                        try {
                            // The authority is the package name plus ".provider". Any exception
                            // here shows the uri_error snackbar instead, for example getUriForFile
                            // rejecting a path outside the provider's roots.
                            Uri path = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".provider", file);
                            ContentResolver cR = view.getContext().getContentResolver();
                            String mime = cR.getType(path);

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType(mime);
                            share.putExtra(Intent.EXTRA_STREAM, path);
                            // Grants read access to the content URI so the receiving app can open
                            // it.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            view.getContext().startActivity(Intent.createChooser(share, ""));
                        } catch (Exception e) {
                            Snackbar.make(view, view.getResources().getText(R.string.uri_error), 0).show();
                        }
                        break;
                    }
                    case R.id.itemProperties: {
                        File file = (File) view.getTag();
                        FileUtils.showFileInfo(view, file);
                        break;
                    }
                    case R.id.openWith2: {
                        File file = (File) view.getTag();
                        ArchiveFileUtils.openFileWithChooser(view, file);
                        break;
                    }

                }
                return true;
            }

            default: {
                int defaultMode = ArchiveViewerActivity.DEFAULT_FLAGS;

                ArchiveViewerActivity archiveViewerActivity = (ArchiveViewerActivity)a;
                MenuItem item = em;
                switch (item.getItemId()) {
                    case R.id.moveItem: {
                        // The selection is cleared and then holds only this item, keyed by its
                        // file path, before the picker opens.
                        archiveViewerActivity.selectedItems.clear();
                        ArcItem arcItem = (ArcItem)v;
                        archiveViewerActivity.selectedItems.put(arcItem.getFilePath(), arcItem);
                        Intent intent = new Intent(archiveViewerActivity, FilePickerActivity.class);
                        intent.putExtra("FolderMode", true);
                        intent.putExtra("AddMode", false);
                        intent.putExtra("BtnLabel", archiveViewerActivity.getString(R.string.move_btn_label));
                        archiveViewerActivity.pickDocumentLauncher.launch(intent);
                        break;
                    }

                    case R.id.renameItem: {
                        // Rename and delete take the item from the tag of the row View in the
                        // third slot, not from second.
                        ArcItem arcItem = (ArcItem) ((View) c2).getTag();
                        @SuppressLint("InflateParams")
                        View view = View.inflate(((View)c2).getContext(), R.layout.input_style, null);
                        EditText editText = (EditText)view.findViewById(R.id.inputText);
                        editText.setText(arcItem.getFileName());

                        Context context = ((View)c2).getContext();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                        builder.setTitle(R.string.rename);
                        builder.setView(view);
                        builder.setPositiveButton(R.string.okButtonText, new ArchiveActionDialogListener(archiveViewerActivity, arcItem, editText, 1));
                        builder.setNegativeButton(R.string.cancelButton, null);
                        builder.show();
                        break;
                    }

                    case R.id.deleteItem: {
                        ArcItem arcItem = (ArcItem) ((View) c2).getTag();
                        ArrayList<ArcItem> arrayList = new ArrayList<>();
                        arrayList.add(arcItem);
                        Context context = ((View)c2).getContext();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                        builder.setTitle(R.string.delete_file_q);
                        String msg = ((View) c2).getContext().getString(R.string.delete_dialog_msg, arcItem.getInnerPath());
                        builder.setMessage(msg);
                        builder.setPositiveButton(R.string.okButtonText, new ArchiveActionDialogListener(archiveViewerActivity, arrayList, arcItem, 2));
                        builder.setNegativeButton(R.string.cancelButton, null);
                        builder.show();
                        break;
                    }

                    case R.id.itemProperties: {
                        // The size, packed size and MD5 fields start at 0 and unknown. The
                        // ItemInfoTask started below is handed those same views.
                        View view = View.inflate(((View) c2).getContext(), R.layout.item_info_style, null);
                        view.findViewById(R.id.StoredSub).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.packedSub).setVisibility(View.VISIBLE);
                        ImageView photo = (ImageView) view.findViewById(R.id.info_photo);
                        photo.setImageResource(com.bumptech.glide.EntryIcons.iconRes(((View)c2).getContext(), (ArcItem) v));
                        ((TextView)view.findViewById(R.id.inputText)).setText(((ArcItem) v).getFileName());
                        TextView dateTV = (TextView)view.findViewById(R.id.infoModifiedDate);
                        Locale locale = Locale.getDefault();
                        // mTime is multiplied by 1000, so it is treated as seconds. mTime 60
                        // formats as one minute after the epoch in the default time zone.
                        String date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)).format(((ArcItem) v).mTime * 1000L);
                        dateTV.setText(date);
                        // The inner path is shown relative to a "~/" prefix instead of a device
                        // path.
                        String rootDir = "~/";
                        ((TextView)view.findViewById(R.id.infoFullPath)).setText(rootDir + ((ArcItem) v).getInnerPath());

                        TextView sizeView = (TextView)view.findViewById(R.id.infoSize);
                        sizeView.setText(FileUtils.formatSize(0.0D));
                        TextView packedSizeView = (TextView)view.findViewById(R.id.StoredSub);
                        packedSizeView.setText(FileUtils.formatSize(0.0D));
                        TextView md5View = (TextView)view.findViewById(R.id.infoMd5);
                        md5View.setText(R.string.unknown);

                        Context context = ((View)c2).getContext();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                        builder.setTitle(R.string.fileProperties);
                        builder.setView(view);
                        builder.setPositiveButton(R.string.okButtonText, null);
                        builder.show();

                        // Runs on a new thread started after the dialog is shown, so the dialog
                        // appears without waiting for it.
                        ItemInfoTask shaCalculator = new ItemInfoTask((ArcItem)v, md5View, sizeView, packedSizeView, 2);
                        Thread shaThread = new Thread(shaCalculator);
                        shaThread.start();
                        break;
                    }

                    case R.id.openWith2: {
                        // Passes true as the third argument to showItemMenu for the row View and
                        // its item.
                        archiveViewerActivity.showItemMenu(((View) c2), (ArcItem) v, true);
                        break;
                    }

                }
                return true;

            }
        }
    }
}

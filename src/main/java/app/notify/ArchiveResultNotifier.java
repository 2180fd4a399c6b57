package app.notify;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Reports a finished archive command: create or full extract (full = true), or a partial extract
 * or add. Nothing depends on it, so it only logs.
 */
public abstract class ArchiveResultNotifier {
    private static final String TAG = "ArchiveResult";

    public static void notifyResult(Context context, int result, File archiveFile, boolean full) {
        Log.i(TAG, archiveFile.getName() + (full ? " (full)" : " (partial)") + ": " + result);
    }
}

/*
 * Final step of an archive run. ExtractionThread posts it to the progress view, so it runs on that
 * view's UI thread. It releases the wake lock taken at the start of the run, dismisses the
 * progress dialog and reports the archive's file name and result code to the listener.
 */
package app.archive;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;

import androidx.appcompat.app.AlertDialog;

public final class ExtractionFinisher implements Runnable {
    public final int kind;
    public final PowerManager.WakeLock wakeLock;
    public final AlertDialog dialog;
    public final androidx.fragment.app.ResultMenuListener listener;
    public final int resultCode;
    public final File archiveFile;

    public ExtractionFinisher(Context context, PowerManager.WakeLock wakeLock, AlertDialog dialog, androidx.fragment.app.ResultMenuListener listener, int resultCode, File archiveFile, int kind) {
        this.kind = kind;
        this.wakeLock = wakeLock;
        this.dialog = dialog;
        this.listener = listener;
        this.resultCode = resultCode;
        this.archiveFile = archiveFile;
    }

    @Override
    public final void run() {
        // Both kind values take identical steps; kind only records which thread variant posted it.
        switch (kind) {
            case 0:
                WakeLockUtils.releaseWakeLock(wakeLock);
                dialog.dismiss();
                String name = archiveFile.getName();
                listener.onResult(name, resultCode);
                return;
            default:
                WakeLockUtils.releaseWakeLock(wakeLock);
                dialog.dismiss();
                name = archiveFile.getName();
                listener.onResult(name, resultCode);
                return;
        }
    }
}

package app.task;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import app.archive.FileScanner;
import transport.sqlite.SqliteEventStoreCallback;

/**
 * Worker of the file properties dialog: counts the folders, files and bytes below file and shows
 * them in countView and sizeView as the scan goes (posted through anchor).
 */
public final class FileTask implements Runnable {
    public final File file;
    public final View anchor;
    public final TextView countView;
    public final TextView sizeView;
    public final int kind;

    public FileTask(File file, View anchor, TextView countView, TextView sizeView, int kind) {
        this.file = file;
        this.anchor = anchor;
        this.countView = countView;
        this.sizeView = sizeView;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new FileScanner(this.file).scan(this.file, new SqliteEventStoreCallback(this.anchor, this.countView, this.sizeView, this.kind));
    }
}

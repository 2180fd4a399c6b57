/*
 * Walks a directory tree depth-first, adding up the files, subfolders and total file bytes found
 * below rootFile, and reports the running totals through the callback. The totals live in instance
 * fields, so a second scan on the same instance adds onto the old counts. Reports are throttled by
 * wall-clock time.
 */
package app.archive;

import transport.sqlite.SqliteEventStoreCallback;

import java.io.File;

public final class FileScanner
{
    public final File rootFile;
    public int fileCount;
    public int dirCount;
    public long totalSize;
    /**
     * Starts at 0, so the first entry visited always triggers a report.
     */
    public long lastReportTime;

    public FileScanner(File rootFile)
    {
        fileCount = 0;
        dirCount = 0;
        totalSize = 0L;
        lastReportTime = 0L;
        this.rootFile = rootFile;
    }

    /**
     * The first call must pass rootFile itself: the root is recognised by reference, so an equal
     * but distinct File would be counted as a folder and would not force the final report.
     * Children are scanned before the current entry is counted.
     */
    public final void scan(File currentFolder, SqliteEventStoreCallback callback)
    {
        if (currentFolder.isDirectory())
        {
            final File[] listFiles = currentFolder.listFiles();
            if (listFiles != null)
            {
                final int length = listFiles.length;
                int i = 0;
                while (i < length)
                {
                    final File file = listFiles[i];
                    scan(file, callback);
                    ++i;
                }
            }
        }
        // The root directory itself is not counted
        if (currentFolder != rootFile || !currentFolder.isDirectory())
        {
            if (currentFolder.isDirectory())
            {
                ++dirCount;
            }
            else
            {
                ++fileCount;
                totalSize += currentFolder.length();
            }
        }
        // Report at most every 100 ms, and always once the root is done
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastReportTime > 100L || currentFolder == rootFile)
        {
            callback.updateFolderSummary(fileCount, dirCount, totalSize, 0L);
            lastReportTime = currentTimeMillis;
        }
    }
}

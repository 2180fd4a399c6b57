/*
 * Walks an archive item tree depth-first and adds file and directory counts plus unpacked and
 * packed byte totals to its public fields, sending running totals to a status callback. Callers
 * build it with the root item and then call countItems with that same root. Totals are never
 * reset, so a second walk needs a new instance.
 */
package app.archive;

import com.gallavik.archiver.data.ArcItem;

import java.util.List;

import transport.sqlite.SqliteEventStoreCallback;

public final class ArcItemCounter {
    public int fileCount;
    public int dirCount;
    public long totalSize;
    public long totalPackSize;
    public final ArcItem rootItem;
    public long lastReportTime;

    public ArcItemCounter(ArcItem item) {
        this.fileCount = 0;
        this.dirCount = 0;
        this.totalSize = 0L;
        this.totalPackSize = 0L;
        this.lastReportTime = 0L;
        this.rootItem = item;
    }

    public final void countItems(ArcItem item, SqliteEventStoreCallback statusCallback) {
        List<ArcItem> children;
        if (item.isDir && (children = item.getChildItems()) != null) {
            for (ArcItem child : children) {
                countItems(child, statusCallback);
            }
        }

        // The root directory itself is not counted as a folder, while a root that is a plain file
        // counts as one file. Directories add nothing to either size total.
        if (item != this.rootItem || !item.isDir) {
            if (item.isDir) {
                this.dirCount++;
            } else {
                this.fileCount++;
                this.totalSize += item.fileSize;
                this.totalPackSize += item.packSize;
            }
        }
        
        long currentTime = System.currentTimeMillis();
        // Reports are throttled to about one per 100 ms, but the root's call always reports.
        // Because children are counted before their parent, the root's report comes last and
        // carries the final totals.
        if (currentTime - this.lastReportTime > 100 || item == this.rootItem) {
            statusCallback.updateFolderSummary(this.fileCount, this.dirCount, this.totalSize, this.totalPackSize);
            this.lastReportTime = currentTime;
        }
    }
}

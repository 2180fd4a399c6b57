package app.common;

import com.gallavik.archiver.data.ArcItem;

import java.util.Comparator;

/**
 * Orders archive entries for the archive viewer as app.sort.FileComparator orders files; folders
 * always come first. kind is the order the preference file_sort_basis picks (see SortItemsThread):
 * 6 size, largest first; 7 size, smallest first; 8 date, newest first; 9 date, oldest first;
 * 10 name, Z to A; 11 (the default) name, A to Z. Names compare ignoring case.
 */
public final class SortComparator implements Comparator<ArcItem> {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(ArcItem a, ArcItem b) {
        if (a.isDir != b.isDir) {
            return a.isDir ? -1 : 1;
        }
        switch (this.kind) {
            case 6:
                return Long.compare(b.fileSize, a.fileSize);
            case 7:
                return Long.compare(a.fileSize, b.fileSize);
            case 8:
                return Long.compare(b.mTime, a.mTime);
            case 9:
                return Long.compare(a.mTime, b.mTime);
            case 10:
                return b.getFileName().compareToIgnoreCase(a.getFileName());
            default:
                return a.getFileName().compareToIgnoreCase(b.getFileName());
        }
    }
}

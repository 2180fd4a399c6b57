package app.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files for the file manager; folders always come first. kind is the order the preference
 * file_sort_basis picks (see FileUtils.getSortComparator): 12 size, largest first; 13 size,
 * smallest first; 14 date, newest first; 15 date, oldest first; 16 name, Z to A; 17 (the default)
 * and 18 (search results) name, A to Z. Names compare ignoring case.
 */
public final class FileComparator implements Comparator<File> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) {
            return a.isDirectory() ? -1 : 1;
        }
        switch (this.kind) {
            case 12:
                return Long.compare(b.length(), a.length());
            case 13:
                return Long.compare(a.length(), b.length());
            case 14:
                return Long.compare(b.lastModified(), a.lastModified());
            case 15:
                return Long.compare(a.lastModified(), b.lastModified());
            case 16:
                return b.getName().compareToIgnoreCase(a.getName());
            default:
                return a.getName().compareToIgnoreCase(b.getName());
        }
    }
}

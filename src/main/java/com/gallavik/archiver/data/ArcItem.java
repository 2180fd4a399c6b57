package com.gallavik.archiver.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an archive listing: a file or a folder, placed in a tree by the archive reader.
 */
public class ArcItem {

    public boolean isDir;
    public boolean isEncrypted;
    /** Modification time in seconds since the epoch. */
    public long mTime;
    public long fileSize;
    public long packSize;

    /** The path inside the archive, '/'-separated, without a leading '/'; "" for the root. */
    private String filePath;
    private List<ArcItem> childItems;

    public ArcItem(String filePath, boolean isDir) {
        this.filePath = filePath;
        this.isDir = isDir;
        if (isDir) {
            childItems = new ArrayList<>();
        }
    }

    public String getFileName() {
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    public String getInnerPath() {
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Sets the path; a folder's entries below it take the new prefix. */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (childItems != null) {
            for (ArcItem child : childItems) {
                child.setFilePath(filePath + "/" + child.getFileName());
            }
        }
    }

    public List<ArcItem> getChildItems() {
        return childItems;
    }
}

package app.reader;

import android.view.View;

import com.gallavik.archiver.archive.IFDCallback;
import com.gallavik.archiver.archive.IUICallback;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;
import com.google.android.gms.internal.measurement.PathStrings;

import java.util.HashMap;

import app.callback.ResultCallback;

/**
 * One archive opened in the viewer: its path, the tree of its entries under rootItem (filled by
 * load), and the 7zz commands run on it. Every command blocks, so callers run it off the UI thread.
 */
public class ArchiveReader {
    /**
     * Messages for 7-Zip's archive error and warning flags, bit i for entry i.
     */
    private static final String[] ERROR_FLAGS = {"Is not archive", "Headers Error",
            "Wrong password?", "Unavailable start of archive", "Unconfirmed start of archive",
            "Unexpected end of archive", "There are data after the end of archive",
            "Unsupported method", "Unsupported feature", "Data Error", "CRC Error"};

    public String archivePath;
    public Object rootItem;

    public ArchiveReader(String path) {
        this.archivePath = path;
        this.rootItem = new ArcItem("", true);
    }

    /**
     * Lists the archive and builds the folder tree, adding the folders that the listing names only
     * as parents of its entries. Ends with cb.onResult: the packed result (0 on success) and a
     * message naming 7-Zip's error or warning flags, "" if there are none.
     */
    public void load(View anchor, ResultCallback cb) {
        String command = "7zz l -bb0 " + PathStrings.quote(this.archivePath);
        IUICallback callback = new IUICallback(anchor);
        callback.setCommand(command);
        int ret = ZipHelper.executeCommand(command, callback, new IFDCallback(anchor.getContext()));
        ArcItem root = new ArcItem("", true);
        String message = "";
        if (ret == 0) {
            HashMap<String, ArcItem> folders = new HashMap<>();
            folders.put("", root);
            Object[] items = ZipHelper.getCmdArcItems(command);
            for (Object obj : items) {
                ArcItem item = (ArcItem) obj;
                ArcItem folder = folders.get(item.getFilePath());
                if (item.isDir && folder != null) {
                    // A folder that an earlier entry already implied takes the listed values.
                    folder.mTime = item.mTime;
                    folder.isEncrypted = item.isEncrypted;
                } else {
                    parentFolder(folders, item.getFilePath()).getChildItems().add(item);
                    if (item.isDir) {
                        folders.put(item.getFilePath(), item);
                    }
                }
            }
            ZipHelper.freeArcItems(items);
        }
        int flags = ZipHelper.getErrorFlags(command);
        for (int i = 0; i < ERROR_FLAGS.length; i++) {
            if ((flags & (1 << i)) != 0) {
                message += (message.isEmpty() ? "" : ", ") + ERROR_FLAGS[i];
            }
        }
        if (ret != 0 && message.isEmpty()) {
            message = "7-Zip error " + (ret & 0xFFFF)
                    + ((ret >> 16) != 0 ? ", errno " + (ret >> 16) : "");
        }
        ZipHelper.freeCmdResource(command);
        this.rootItem = root;
        if (cb != null) {
            cb.onResult(message, ret);
        }
    }

    /**
     * Returns the folder holding the entry at path, making the missing folders on the way.
     */
    private static ArcItem parentFolder(HashMap<String, ArcItem> folders, String path) {
        int slash = path.lastIndexOf('/');
        String parentPath = slash < 0 ? "" : path.substring(0, slash);
        ArcItem parent = folders.get(parentPath);
        if (parent == null) {
            parent = new ArcItem(parentPath, true);
            parentFolder(folders, parentPath).getChildItems().add(parent);
            folders.put(parentPath, parent);
        }
        return parent;
    }

    /**
     * Extracts one entry without its folders, leaving outDir/fileName; an older copy there is
     * replaced. Returns the packed result.
     */
    public int extract(View anchor, String outDir, String innerPath) {
        String command = "7zz e -bb0 -aoa " + PathStrings.quote(this.archivePath) + " -o" + PathStrings.quote(outDir) + " "
                + PathStrings.quote(innerPath);
        int ret = runCommand(anchor, command);
        ZipHelper.freeCmdResource(command);
        return ret;
    }

    /**
     * Finds the entry whose file path is filePath, or null.
     */
    public ArcItem findItem(String filePath) {
        return findItem((ArcItem) this.rootItem, filePath);
    }

    private static ArcItem findItem(ArcItem item, String filePath) {
        if (item.getFilePath().equals(filePath)) {
            return item;
        }
        if (item.getChildItems() != null) {
            for (ArcItem child : item.getChildItems()) {
                ArcItem found = findItem(child, filePath);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs one command with dialogs and progress on anchor. The caller frees it with
     * ZipHelper.freeCmdResource(cmd).
     */
    public static int runCommand(View anchor, String cmd) {
        IUICallback callback = new IUICallback(anchor);
        callback.setCommand(cmd);
        return ZipHelper.executeCommand(cmd, callback, new IFDCallback(anchor.getContext()));
    }
}

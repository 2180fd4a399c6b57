/*
 * Tests the archive engine below the UI: ArchiveReader builds an item tree from a zip made with
 * java.util.zip, reads its times and sizes, finds items by inner path and extracts one entry.
 * Other tests list an archive given as a content URI, and rename, delete and add through
 * ArchiveActionDialogListener and startExtraction on a running viewer. Helpers such as create,
 * write, list, paths, idle, root and activity come from EngineBase.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.archiver.ui.ArchiveActionDialogListener;
import app.reader.ArchiveReader;

import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveReaderTest extends EngineBase {
    @Test
    public void listArchiveIntoTree() throws Exception { // EN-07
        File arc = new File(root, "t.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arc))) {
            // The folder entry "d/" comes after its file, and "d/e" has no entry of its own, so
            // the tree must build folders from file paths in any order.
            for (String name : new String[] {"d/e/f.txt", "g.txt", "d/"}) {
                ZipEntry entry = new ZipEntry(name);
                // The time is the name's length times 10^9 ms. "d/" has length 2, giving
                // 2,000,000,000 ms, which is read back as mTime 2,000,000, so mTime is in seconds.
                entry.setLastModifiedTime(FileTime.fromMillis(name.length() * 1000000000L));
                zip.putNextEntry(entry);
                zip.write(name.endsWith("/") ? new byte[0] : "hello".getBytes());
            }
        }
        ArchiveReader reader = new ArchiveReader(arc.getPath());
        reader.load(activity.binding.appBar, null);
        assertEquals(Set.of("d", "d/e", "d/e/f.txt", "g.txt"),
                paths((ArcItem) reader.rootItem, new java.util.TreeSet<>()));
        // The root's children are just d and g.txt. Deeper items hang under d.
        assertEquals(2, ((ArcItem) reader.rootItem).getChildItems().size());
        ArcItem d = reader.findItem("d"), f = reader.findItem("d/e/f.txt");
        assertTrue(d.isDir && reader.findItem("d/e").isDir && !f.isDir);
        assertEquals(2000000, d.mTime);
        // "d/e/f.txt" has length 9, so 9,000,000,000 ms becomes 9,000,000 seconds.
        assertEquals(9000000, f.mTime);
        assertEquals(5, f.fileSize);
        assertEquals("f.txt", f.getFileName());
        // Lookup goes by full inner path, so the bare name "e" finds nothing while "d/e" does.
        assertNull(reader.findItem("e"));
        File out = new File(root, "out");
        // A result of 0 goes with success, and the entry is written by its file name alone,
        // out/f.txt, without d/e/.
        assertEquals(0, reader.extract(activity.binding.appBar, out.getPath(), f.getInnerPath()));
        assertEquals("hello", read(new File(out, "f.txt")));
    }

    @Test
    public void listContentArchive() throws Exception { // EN-12
        File arc = create("c 1.7z", ".7z", "", "", write("in/a.txt", "alpha"));
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", arc);
        assertEquals(Set.of("a.txt"), list(uri.toString()));
    }

    @Test
    public void addDeleteAndRenameInsideArchive() throws Exception { // EN-15
        File arc = create("m.zip", ".zip", "", "", write("in/a.txt", "a"), write("in/b.txt", "b"),
                write("in/d/c.txt", "c").getParentFile());
        ArchiveViewerActivity viewer = Robolectric.buildActivity(ArchiveViewerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(arc))).setup().get();
        // Waits until the root listing shows its three items: a.txt, b.txt and folder d.
        idle(() -> viewer.items.size() == 3);

        EditText name = new EditText(viewer);
        name.setText("z.txt");
        // With 1 and the EditText holding z.txt, the listener renames a.txt, as the final listing
        // shows.
        new ArchiveActionDialogListener(viewer, viewer.archive.findItem("a.txt"), name, 1)
                .onClick(null, 0);
        awaitClosed();
        ArcItem b = viewer.archive.findItem("b.txt");
        // With 2 and a one-item list, the listener deletes b.txt, after which it is gone from the
        // shown items.
        new ArchiveActionDialogListener(viewer, new ArrayList<>(List.of(b)), b, 2).onClick(null, 0);
        awaitClosed();
        assertFalse(viewer.items.contains(b));

        // Opens d first, so the file added next goes into d as d/n.txt.
        ArchiveViewerActivity.openFolder(viewer, viewer.archive.findItem("d"), 0);
        viewer.startExtraction("", "", new ArrayList<>(List.of(write("n.txt", "n"))), null);
        awaitClosed();
        assertEquals(Set.of("z.txt", "d", "d/c.txt", "d/n.txt"), list(arc.getPath()));
        // The operations also write log lines under the ArchiveResult tag.
        assertFalse(ShadowLog.getLogsForTag("ArchiveResult").isEmpty());
    }

    /**
     * Takes the latest dialog at call time, taken to be the progress dialog of the operation just
     * started, and waits until it is no longer showing.
     */
    private static void awaitClosed() {
        Dialog progress = ShadowDialog.getLatestDialog();
        idle(() -> !progress.isShowing());
    }
}

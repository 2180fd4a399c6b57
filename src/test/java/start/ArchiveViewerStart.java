package start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import archiveviewer.ViewerTestBase;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.data.ArcItem;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Starts the archive viewer on the archive named by -Darchive (and opens the folder named by
 * -Dopen, if given), then prints what the screen shows: the path bar, and the load message, the
 * empty-folder text or one line per row.
 */
public class ArchiveViewerStart extends ViewerTestBase {
    @Test
    public void show() throws Exception {
        String path = System.getProperty("archive", "");
        assertTrue("Name the archive to open: -Darchive=/path/to/file.7z", !path.isEmpty());
        File arc = new File(path).getAbsoluteFile();
        assertTrue("No such file: " + arc, arc.isFile());
        // The activity's class init prints the missing native library's trace; the stand-in
        // does its work, so that trace is kept off the output.
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            Class.forName(ArchiveViewerActivity.class.getName());
        } finally {
            System.setErr(err);
        }
        open(arc);
        String folder = System.getProperty("open");
        if (folder != null) {
            ArcItem item = activity.archive.findItem(folder);
            assertTrue("No folder " + folder + " in the archive", item != null && item.isDir);
            ArchiveViewerActivity.openFolder(activity, item, 0);
            loaded();
        }
        StringBuilder out = new StringBuilder("\nPath: /" + String.join("/", activity.binding.navigatorView.items) + "\n");
        if (activity.binding.emptyText.getVisibility() == View.VISIBLE) {
            out.append("Message: ").append(activity.binding.emptyText.getText()).append("\n");
        } else if (activity.binding.emptyFolderView.getVisibility() == View.VISIBLE) {
            out.append(activity.binding.emptyFolderView.getText()).append("\n");
        }
        List<String> names = rows();
        List<String> infos = texts(activity.binding.recyclerView, R.id.infotext_archivemachine);
        for (int i = 0; i < names.size(); i++) {
            boolean dir = activity.items.get(i).isDir;
            out.append(String.format("%-40s %s%n", names.get(i) + (dir ? "/" : ""), infos.get(i)));
        }
        System.out.println(out);
    }
}

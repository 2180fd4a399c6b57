/*
 * Checks what the viewer starts when an entry is used: a tap extracts the entry and opens the
 * image or text viewer activity, "open with" wraps a view intent in a chooser, and a failed
 * extraction shows an error snackbar. It also checks the order of the row's popup menu items.
 * started waits for the next started activity, since extraction runs before the intent is sent.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ImageViewerActivity;
import com.gallavik.archiver.activity.TextViewerActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class OpenEntryTest extends ViewerTestBase {
    private Intent started() {
        // Peeking leaves the intent in the queue, so the wait does not use it up before
        // getNextStartedActivity takes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    // AV-07
    @Test
    public void tapOpensTextAndImageViewers() throws Exception {
        open(archive("t.7z", "docs/b.txt=bee", "p.png=png"));
        tap("p.png");
        Intent image = started();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(new File(image.getData().getPath()).exists());
        tap("docs");
        loaded();
        tap("b.txt");
        Intent text = started();
        assertEquals(TextViewerActivity.class.getName(), text.getComponent().getClassName());
        // The extracted text file is placed in the external cache directory under its bare name,
        // b.txt, without its docs/ folder.
        assertEquals(Uri.fromFile(new File(activity.getExternalCacheDir(), "b.txt")), text.getData());
        assertEquals("bee", Files.readString(new File(text.getData().getPath()).toPath()));
    }

    // AV-08
    @Test
    public void openWithShowsChooser() throws Exception {
        open(sample());
        menu("a.txt", R.string.open_with);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The type given to the wrapped view intent comes from the .txt name.
        assertEquals("text/plain", view.getType());
    }

    // AV-07
    @Test
    public void failedExtractionReportsError() throws Exception {
        File arc = sample();
        open(arc);
        // The archive is replaced with text after it was listed, so the extraction started by the
        // tap fails.
        Files.writeString(arc.toPath(), "gone");
        tap("a.txt");
        snack(R.string.operation_error);
        // The latest dialog, the one shown for the extraction, is no longer showing after the
        // failure.
        assertFalse(dialog().isShowing());
    }

    // AV-09 AV-10
    @Test
    public void entryPopupMenu() throws Exception {
        open(sample());
        row("docs").findViewById(R.id.buttonview_archivemachine).performClick();
        // The popup's items are read from the ListView in the latest popup window, the same way
        // menu does it in the base class.
        ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        assertEquals(List.of(app.getString(R.string.open_with), app.getString(R.string.extract_to),
                app.getString(R.string.rename), app.getString(R.string.delete), app.getString(R.string.fileProperties)), titles);
    }
}

/*
 * Checks how the viewer opens an archive from its starting intent: a file or content URI with
 * ACTION_VIEW, a stream extra with ACTION_SEND, no URI, a broken archive, trailing bytes, and a
 * listing that needs a password. A further test checks the all-files-access prompt shown on resume
 * when the app operation is denied. Each test starts the activity through start or open and then
 * reads rows, dialogs and snackbars.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.gallavik.archiver.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class OpenArchiveTest extends ViewerTestBase {
    // AV-02 AV-05
    @Test
    public void listRoot() throws Exception {
        open(sample());
        // Folders come first (docs, empty), then the file a.txt.
        assertEquals(List.of("docs", "empty", "a.txt"), rows());
        // a.txt holds "alpha", 5 bytes, so its info line begins with "5.0B, ".
        assertTrue(texts(activity.binding.recyclerView, R.id.infotext_archivemachine).get(2).startsWith("5.0B, "));
        assertEquals(View.GONE, activity.binding.emptyText.getVisibility());
    }

    // AV-01
    @Test
    public void openFromContentUriAndSend() throws Exception {
        File arc = sample();
        Uri content = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", arc);
        start(new Intent(Intent.ACTION_VIEW, content));
        loaded();
        // For a content URI, archivePath keeps the URI string itself. For the ACTION_SEND file URI
        // below it holds the plain file path.
        assertEquals(content.toString(), activity.archivePath);
        assertEquals(List.of("docs", "empty", "a.txt"), rows());
        start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(arc)));
        loaded();
        assertEquals(arc.getPath(), activity.archivePath);
        assertEquals(3, rows().size());
    }

    // AV-01
    @Test
    public void noUriLeavesScreenEmpty() {
        start(new Intent(Intent.ACTION_VIEW));
        // With no data URI, the archive is never opened and no adapter is set.
        assertNull(activity.archive);
        assertNull(activity.binding.recyclerView.getAdapter());
        // An empty URI still sets archivePath, to the empty string.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
        assertEquals("", activity.archivePath);
    }

    // AV-02
    @Test
    public void brokenArchiveShowsItsError() throws Exception {
        File bad = tmp.newFile("bad.zip");
        Files.writeString(bad.toPath(), "no archive here");
        open(bad);
        assertEquals(View.VISIBLE, activity.binding.emptyText.getVisibility());
        // The error text from the failed open is shown in emptyText in place of rows.
        assertTrue(activity.binding.emptyText.getText().toString().contains("Is not archive"));
        assertTrue(rows().isEmpty());
        // Bytes after its end: listed, with the warning in a notice.
        File tail = archive("tail.7z", "a.txt=alpha");
        Files.write(tail.toPath(), "junk".getBytes(), StandardOpenOption.APPEND);
        open(tail);
        assertEquals(List.of("a.txt"), rows());
        // The trailing bytes are reported in a snackbar, not in emptyText, while the listing still
        // shows.
        idleUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("There are data after the end of archive", ((TextView)
                activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    // AV-02
    @Test
    public void encryptedListingAsksForPassword() throws Exception {
        File src = tmp.newFolder("src");
        Files.writeString(new File(src, "s.txt").toPath(), "secret");
        File arc = new File(tmp.getRoot(), "p.7z");
        // -mhe=on also encrypts the headers, so even the names cannot be listed until the password
        // "key" is given in the viewer's dialog.
        sevenZip(src, "a", "-mhe=on", "-pkey", arc.getPath(), "s.txt");
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(arc)));
        idleUntil(() -> dialog() != null && dialog().findViewById(R.id.password) != null);
        ((EditText) dialog().findViewById(R.id.password)).setText("key");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        loaded();
        assertEquals(List.of("s.txt"), rows());
    }

    // AV-30
    @Test
    public void storageAccessPrompt() throws Exception {
        open(sample());
        // With storage access granted by default, opening shows no prompt.
        assertNull(dialog());
        // Denies the all-files-access operation for this app. The pause and resume that follow
        // make the viewer check it again and show its prompt.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        controller.pause().resume();
        idleUntil(() -> dialog() != null);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming the prompt sends the user to the system's all-files access settings screen.
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().resume();
        idleUntil(() -> dialog().isShowing());
        // Declining the prompt on the next resume finishes the viewer.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}

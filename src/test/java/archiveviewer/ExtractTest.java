/*
 * Tests extraction from the archive viewer into a folder handed back through pickerReturns,
 * reading the written files back to check them. It covers a selection that keeps its folder paths,
 * a whole archive opened by content URI, the overwrite prompt, the password prompt of an encrypted
 * 7z, extracting one entry from its row menu, and error reporting. Each success or failure is
 * awaited through its snackbar message.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.gallavik.archiver.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ExtractTest extends ViewerTestBase {
    private static String read(File f) throws Exception {
        // Reads a whole output file as one string for comparing contents.
        return Files.readString(f.toPath());
    }

    // AV-15 AV-16
    @Test
    public void extractSelectionToPickedFolder() throws Exception {
        open(sample());
        // The long-click starts a selection with docs, and the tap then adds a.txt, so the button
        // extracts just these two entries.
        row("docs").performLongClick();
        tap("a.txt");
        activity.binding.mainFab.performClick();
        Intent request = picker();
        assertTrue(request.getBooleanExtra("FolderMode", false));
        assertEquals(app.getString(R.string.extract_btn_label), request.getStringExtra("BtnLabel"));
        File out = tmp.newFolder("out");
        pickerReturns(folder(out));
        snack(R.string.extract_success);
        // Selected entries keep their archive paths under the output folder, and the unselected
        // "empty" folder is not written.
        assertEquals("sea", read(new File(out, "docs/sub/c.txt")));
        assertEquals("alpha", read(new File(out, "a.txt")));
        assertFalse(new File(out, "empty").exists());
        // A successful extraction clears the selection.
        assertTrue(activity.selectedItems.isEmpty());
    }

    // AV-15 AV-16
    @Test
    public void extractWholeArchiveOpenedByContentUri() throws Exception {
        File arc = sample();
        start(new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(app, app.getPackageName() + ".provider", arc)));
        loaded();
        // With nothing selected, the button extracts the whole archive.
        activity.binding.mainFab.performClick();
        File out = tmp.newFolder("out");
        Files.writeString(new File(out, "a.txt").toPath(), "old");
        pickerReturns(folder(out));
        snack(R.string.extract_success);
        // The earlier "old" content is replaced although no overwrite dialog is answered in this
        // test.
        assertEquals("alpha", read(new File(out, "a.txt")));
        assertEquals("bee", read(new File(out, "docs/b.txt")));
        // Empty folders of the archive come out as directories.
        assertTrue(new File(out, "empty").isDirectory());
    }

    // AV-16
    @Test
    public void existingFileAsksToOverwrite() throws Exception {
        open(sample());
        row("a.txt").performLongClick();
        activity.binding.mainFab.performClick();
        File out = tmp.newFolder("out");
        Files.writeString(new File(out, "a.txt").toPath(), "old");
        pickerReturns(folder(out));
        // Waits until the dialog holding the overwrite message is shown; the positive button then
        // confirms replacing a.txt.
        idleUntil(() -> dialog() != null && dialog().findViewById(R.id.overwrite_message) != null);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.extract_success);
        assertEquals("alpha", read(new File(out, "a.txt")));
    }

    /**
     * Builds a password-protected 7z holding s.txt with the 7z tool, selects that entry and
     * extracts it. Returns the output folder once the password dialog is up.
     */
    private File encryptedSelected() throws Exception {
        File src = tmp.newFolder("src");
        Files.writeString(new File(src, "s.txt").toPath(), "secret");
        File arc = new File(tmp.getRoot(), "p.7z");
        sevenZip(src, "a", "-pk ey", arc.getPath(), "s.txt");
        open(arc);
        row("s.txt").performLongClick();
        activity.binding.mainFab.performClick();
        File out = tmp.newFolder("out");
        pickerReturns(folder(out));
        idleUntil(() -> dialog() != null && dialog().findViewById(R.id.password) != null);
        return out;
    }

    // AV-16
    @Test
    public void encryptedArchiveAsksForPassword() throws Exception {
        File out = encryptedSelected();
        ((EditText) dialog().findViewById(R.id.password)).setText("k ey");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.extract_success);
        assertEquals("secret", read(new File(out, "s.txt")));
    }

    // AV-11
    @Test
    public void extractOneEntryFromItsMenu() throws Exception {
        open(sample());
        tap("docs");
        loaded();
        row("sub").performLongClick();
        // Only b.txt is extracted, even though sub is selected; the picker is labelled with the
        // move label here.
        menu("b.txt", R.string.extract_to);
        assertEquals(app.getString(R.string.move_btn_label), picker().getStringExtra("BtnLabel"));
        File out = tmp.newFolder("out");
        pickerReturns(folder(out));
        snack(R.string.extract_success);
        assertEquals("bee", read(new File(out, "docs/b.txt")));
        // The single entry keeps its docs/ prefix, while the selected sub folder is not written.
        assertFalse(new File(out, "docs/sub").exists());
    }

    // AV-16
    @Test
    public void failedExtractionReportsError() throws Exception {
        File out = encryptedSelected();
        // Declining the password ends in the error message, writes nothing and still clears the
        // selection.
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        snack(R.string.operation_error);
        assertFalse(new File(out, "s.txt").exists());
        assertTrue(activity.selectedItems.isEmpty());
        row("s.txt").performLongClick();
        activity.binding.mainFab.performClick();
        // The target sits under a plain file, so that folder cannot be created, and the second
        // attempt must also report an error once its dialog closes.
        pickerReturns(folder(new File(tmp.newFile("plain"), "out")));
        idleUntil(() -> !dialog().isShowing());
        snack(R.string.operation_error);
    }
}

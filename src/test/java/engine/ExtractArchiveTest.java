/*
 * Drives extraction the way the UI does and checks the visible results: the snackbar message, the
 * files written, the percentage left in the progress dialog, and the overwrite and password
 * dialogs answered along the way. Archives are made with the create helper or with ZipHelper
 * directly. startExtract then opens the progress dialog, and finish waits for it to close. The
 * tests also check the command runner's return code for a missing archive, that the wake lock is
 * released, and the progress dialog of a file copy.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.archive.FileUtils;
import app.reader.ArchiveReader;

import com.gallavik.archiver.R;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.archive.IUICallback;
import com.google.android.gms.internal.measurement.ProcessFlags;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.List;

public class ExtractArchiveTest extends EngineBase {
    @Test
    public void loadNativeLibraryOnce() { // EN-01
        // Asserts that the flag is set once the activity started in setup, and that the activity
        // is not finishing.
        assertTrue(ProcessFlags.nativeLibraryRequested);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void extractIntoFolder() throws Exception { // EN-05 EN-13
        File a = write("in/a.txt", "alpha"), b = write("in/d/b.txt", "beta");
        File arc = create("x.7z", ".7z", "", "", a, b.getParentFile());
        File out = new File(root, "out");
        assertEquals(activity.getString(R.string.extract_success), extract(arc, out));
        assertEquals("alpha", read(new File(out, "a.txt")));
        assertEquals("beta", read(new File(out, "d/b.txt")));
        // The latest wake lock is no longer held once extraction has ended.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void showProgress() throws Exception { // EN-10
        StringBuilder text = new StringBuilder();
        // Appends base-7 numbers, with a newline after every 13th one, until the text reaches 2.5
        // million characters, so extraction has enough work to post progress.
        for (int i = 0; text.length() < 2500000; i++) {
            text.append(Integer.toString(i * 7919, 7)).append(i % 13 == 0 ? '\n' : ' ');
        }
        File t = write("in/t.txt", text.toString());
        File arc = new File(root, "t.7z");
        // Calls ZipHelper directly instead of create, so that "PPMd" and these other option values
        // can be passed.
        assertEquals(0, ZipHelper.createArchive(arc.getPath(), ".7z", true, 3, "PPMd", 0, "", "",
                "", List.of(t), new IUICallback(null)));
        Dialog progress = startExtract(arc, new File(root, "out"));
        finish(progress);
        String shown = ((TextView) progress.findViewById(R.id.progress_text)).getText().toString();
        // The dialog keeps its last text after closing. That text must be a positive percentage
        // with no leading zero, which shows that at least one progress update arrived.
        assertTrue(shown, shown.matches("[1-9][0-9]*%"));
    }

    @Test
    public void answerOverwriteQuestions() throws Exception { // EN-08
        File in = new File(root, "in");
        // Each of a to d exists in both in and out, so every extracted entry meets an existing
        // file.
        for (String n : new String[] {"a", "b", "c", "d"}) {
            write("in/" + n, "new " + n);
            write("out/" + n, "old");
        }
        File arc = create("x.zip", ".zip", "", "", in.listFiles());
        Dialog progress = startExtract(arc, new File(root, "out"));
        // Three questions are expected. The one naming b is refused, the one naming c also ticks
        // apply-to-all, and any other is accepted. Once apply-to-all is set, the fourth clash
        // needs no question.
        for (int i = 0; i < 3; i++) {
            AlertDialog ask = awaitDialog(R.id.apply_to_all);
            // The back key must not dismiss the question, which is still showing afterwards.
            ask.onBackPressed();
            assertTrue(ask.isShowing());
            String name = ((TextView) ask.findViewById(R.id.overwrite_message)).getText().toString();
            if (name.contains("/c")) {
                ((CheckBox) ask.findViewById(R.id.apply_to_all)).setChecked(true);
            }
            click(ask, name.contains("/b") ? DialogInterface.BUTTON_NEGATIVE
                    : DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(activity.getString(R.string.extract_success), finish(progress));
        for (String n : new String[] {"a", "b", "c", "d"}) {
            // Only b keeps "old"; every other file holds its new content.
            assertEquals(n.equals("b") ? "old" : "new " + n, read(new File(root, "out/" + n)));
        }
        // Restores one clash, so the second run asks exactly once.
        write("out/a", "old");
        progress = startExtract(arc, new File(root, "out"));
        // The neutral button ends the run with the error message and leaves a with its old
        // content.
        click(awaitDialog(R.id.apply_to_all), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.operation_error), finish(progress));
        assertEquals("old", read(new File(root, "out/a")));
    }

    @Test
    public void extractTarballKeepsTheTarThatWasKept() throws Exception { // EN-08
        File arc = create("t.tar.gz", ".tar.gz", "", "", write("in/a.txt", "alpha"));
        // An existing file has the same name as the tar inside t.tar.gz; refusing to overwrite it
        // must leave its content as it was.
        File mine = write("out/t.tar", "mine");
        Dialog progress = startExtract(arc, mine.getParentFile());
        click(awaitDialog(R.id.apply_to_all), DialogInterface.BUTTON_NEGATIVE);
        finish(progress);
        assertEquals("mine", read(mine));
    }

    @Test
    public void extractEncryptedArchive() throws Exception { // EN-09
        // The zip's entries are encrypted but its entry list is readable, so the password is asked
        // for during extraction.
        File arc = create("s.zip", ".zip", "s3cret", "", write("in/a.txt", "alpha"));
        Dialog progress = startExtract(arc, new File(root, "ok"));
        AlertDialog ask = awaitDialog(R.id.password);
        ((EditText) ask.findViewById(R.id.password)).setText("s3cret");
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.extract_success), finish(progress));
        assertEquals("alpha", read(new File(root, "ok/a.txt")));

        progress = startExtract(arc, new File(root, "no"));
        // Cancelling the password dialog fails the extraction with the error message.
        click(awaitDialog(R.id.password), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.operation_error), finish(progress));
    }

    @Test
    public void failedCommandReturnsNonzero() throws Exception { // EN-02
        File missing = new File(root, "missing.7z");
        // The expected code is 2 << 16 | 2 = 131074, which holds 2 both above bit 16 and in the
        // low 16 bits.
        assertEquals(2 << 16 | 2, ArchiveReader.runCommand(activity.binding.appBar,
                "7zz x -bb0 \"" + missing + "\""));
        // The same missing archive, extracted through the UI path, reports the generic error.
        assertEquals(activity.getString(R.string.operation_error),
                extract(missing, new File(root, "out")));
    }

    @Test
    public void postCopyProgress() throws Exception { // EN-14
        write("in/a.txt", "alpha");
        String[] result = new String[1];
        // The one-element array lets the callback lambda store the path it receives, where the
        // test can read it.
        FileUtils.copyFiles(activity.binding.appBar, new File(root, "in").getPath(),
                new File(root, "out").getPath(), (path, code) -> result[0] = path);
        // Taken right after the call, before any idling, while the copy's progress dialog is
        // showing.
        Dialog progress = dialog(R.id.progress_text);
        idle(() -> result[0] != null);
        // The dialog's last text is 100%, and by the time the callback has fired the dialog is no
        // longer showing.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_text)).getText());
        assertNull(dialog(R.id.progress_text));
    }
}

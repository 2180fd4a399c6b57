/*
 * Drives the viewer's changes to an open archive: adding files through the picker, a new folder,
 * rename, delete and the properties dialog. Each test goes through the UI, waits for the result
 * snackbar and the reloaded listing, then checks the archive file itself with 7zz via entries or
 * sevenZip. Failing cases check that the rows on screen stay as they were.
 */
package archiveviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.gallavik.archiver.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ModifyTest extends ViewerTestBase {
    /**
     * Each test that opens the menu must wait for fabMenuOpen before clicking a mini button, or
     * the click may land while the menu is still closed.
     */
    private void openFabMenu() {
        activity.binding.mainFab.performClick();
        idleUntil(() -> activity.fabMenuOpen);
    }

    // AV-17 AV-19
    @Test
    public void addFilesWithPasswordAndMethod() throws Exception {
        File arc = archive("t.zip", "a.txt=alpha", "docs/b.txt=bee");
        open(arc);
        tap("docs");
        loaded();
        openFabMenu();
        // miniFab1 starts the picker in add mode for the archive's type, and the result handed
        // back below is what the viewer adds.
        activity.binding.miniFab1.performClick();
        Intent request = picker();
        assertTrue(request.getBooleanExtra("AddMode", false));
        assertEquals(".zip", request.getStringExtra("MimeType"));
        File extra = tmp.newFile("new.txt");
        Files.writeString(extra.toPath(), "fresh");
        // Password "pw" and method AES256 travel as extras. The -slt listing below must then
        // report "AES-256 Store" for the added entry.
        pickerReturns(files("pw", "AES256", extra));
        snack(R.string.modify_success);
        loaded();
        assertEquals(List.of("b.txt", "new.txt"), rows());
        assertEquals(View.VISIBLE, row("new.txt").findViewById(R.id.iconview_type).getVisibility());
        assertTrue(sevenZip(tmp.getRoot(), "l", "-slt", arc.getPath()).contains("Method = AES-256 Store"));
        // The new file lands under docs/ because the listing was inside docs when it was added.
        assertTrue(entries(arc, "").contains("docs/new.txt"));
    }

    // AV-18 AV-19
    @Test
    public void newFolderInside() throws Exception {
        File arc = sample();
        open(arc);
        // An empty folder of that name, left by an earlier operation, is used.
        assertTrue(new File(activity.getCacheDir(), "new dir").mkdirs());
        openFabMenu();
        activity.binding.miniFab2.performClick();
        idleUntil(() -> !activity.fabMenuOpen);
        ((EditText) dialog().findViewById(R.id.nametext_archivemachine)).setText("new dir");
        // Confirms the typed name. The rows below show folders first in name order (docs, empty,
        // new dir), then the file.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.modify_success);
        loaded();
        assertEquals(List.of("docs", "empty", "new dir", "a.txt"), rows());
        assertTrue(entries(arc, "").contains("new dir"));
        // After the change the leftover cache folder of the same name is gone.
        assertFalse(new File(activity.getCacheDir(), "new dir").exists());
        openFabMenu();
        activity.binding.miniFab2.performClick();
        // A second request is confirmed without typing a name and is expected to report
        // modify_failed.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.modify_failed);
    }

    // AV-12
    @Test
    public void renameEntry() throws Exception {
        // Folder t holds a file also named t, so renaming the file inside the folder must leave
        // the folder's own name alone.
        File arc = archive("r.7z", "t/t=tea", "t/v=vee", "t/w/x=ex");
        open(arc);
        tap("t");
        loaded();
        menu("t", R.string.rename);
        EditText name = dialog().findViewById(R.id.inputText);
        assertEquals("t", name.getText().toString());
        name.setText("u");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.rename_success);
        // Folder w comes before the files, and the files are in name order, so u now sorts before
        // v.
        assertEquals(List.of("w", "u", "v"), rows());
        // A renamed folder's entries follow it.
        menu("w", R.string.rename);
        ((EditText) dialog().findViewById(R.id.inputText)).setText("y");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // This rename is awaited by its row rather than by the snackbar, since the earlier
        // rename_success snackbar may still be showing.
        idleUntil(() -> rows().contains("y"));
        tap("y");
        loaded();
        menu("x", R.string.delete);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.delete_success);
        // Deleting x leaves y as an empty folder entry, the file t became u, and the folder t kept
        // its name, in the order 7zz lists them.
        assertEquals(List.of("t", "t/y", "t/u", "t/v"), entries(arc, ""));
    }

    // AV-13
    @Test
    public void deleteAfterConfirmation() throws Exception {
        File arc = sample();
        open(arc);
        tap("docs");
        loaded();
        menu("b.txt", R.string.delete);
        AlertDialog confirm = dialog();
        // The confirmation names the entry by its full inner path, docs/b.txt, not by the row's
        // short name.
        assertEquals(app.getString(R.string.delete_dialog_msg, "docs/b.txt"),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        snack(R.string.delete_success);
        assertFalse(dialog().isShowing());
        // Only the folder sub is left in docs.
        assertEquals(List.of("sub"), rows());
        assertFalse(entries(arc, "").contains("docs/b.txt"));
    }

    // AV-12 AV-13
    @Test
    public void failedChangesKeepTheRows() throws Exception {
        File arc = sample();
        // Kept to prove that the failed operations below leave the archive's bytes exactly as they
        // were.
        byte[] bytes = Files.readAllBytes(arc.toPath());
        // Shared by another app: opened read-only, so it cannot change.
        start(new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(app, app.getPackageName() + ".provider", arc)));
        loaded();
        failDeleteAndRename();
        assertArrayEquals(bytes, Files.readAllBytes(arc.toPath()));
        // The second case opens the archive as a plain file, then overwrites it with text that is
        // not an archive, so both operations fail while reading it.
        open(arc);
        Files.writeString(arc.toPath(), "gone");
        failDeleteAndRename();
    }

    /**
     * Both delete and rename must show their failure snackbars and leave the three root rows in
     * place.
     */
    private void failDeleteAndRename() {
        menu("a.txt", R.string.delete);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.modify_failed);
        menu("a.txt", R.string.rename);
        ((EditText) dialog().findViewById(R.id.inputText)).setText("z.txt");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        snack(R.string.rename_failed);
        assertEquals(List.of("docs", "empty", "a.txt"), rows());
    }

    // AV-14
    @Test
    public void properties() throws Exception {
        open(archive("t.zip", "a.txt=alpha", "docs/b.txt=bee", "docs/sub/c.txt=sea"));
        menu("docs", R.string.fileProperties);
        AlertDialog info = dialog();
        assertEquals("~/docs", ((TextView) info.findViewById(R.id.infoFullPath)).getText().toString());
        // The folder's count and sizes fill in later. The dialog shows the unknown string until
        // then, so the test waits for it to change.
        idleUntil(() -> !((TextView) info.findViewById(R.id.infoMd5)).getText().toString().equals(app.getString(R.string.unknown)));
        // docs holds the folder sub and the files b.txt and c.txt, counted through sub as well.
        assertEquals("1 folder, 2 files", ((TextView) info.findViewById(R.id.infoMd5)).getText().toString());
        // The size is b.txt's 3 bytes ("bee") plus c.txt's 3 bytes ("sea"), so 6.0B, and the
        // stored size shows the same value.
        assertEquals("6.0B", ((TextView) info.findViewById(R.id.infoSize)).getText().toString());
        assertEquals("6.0B", ((TextView) info.findViewById(R.id.StoredSub)).getText().toString());
    }
}

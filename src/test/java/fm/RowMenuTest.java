/*
 * Robolectric tests for the per-row action menu. Each test seeds files under root, opens a row's
 * menu with menu() and a title resource, then answers any dialog or folder picker. It then checks
 * the snackbar text and the files left on disk. Extraction, rename, delete, move, copy with name
 * clashes, share, open with, APK install and folder properties are covered. menuTitles reads the
 * titles of the popup a row's action button opens, so the entries can be compared per kind of row.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallavik.archiver.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class RowMenuTest extends FmBase {
  /**
   * Reads a whole file under root, decoded with the platform default charset; a missing file
   * throws.
   */
  String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(root, path).toPath()));
  }

  @Test
  public void extractHereAndToOwnFolderOrFail() throws Exception { // FM-29 FM-30 FM-31
    archive("a.zip", "x.txt");
    file("bad.zip", "x");
    start();
    // bad.zip holds plain text, so extracting it must fail and say so.
    menu("bad.zip", R.string.extract_here);
    snack("Extraction failed");
    menu("a.zip", R.string.extract_here);
    waitFor(() -> names().contains("x.txt"));
    snack("Extracted");
    menu("a.zip", R.string.extract_to_own_folder);
    waitFor(() -> names().contains("a"));
    // A second extraction to its own folder must not merge into a, and goes to a_1 instead.
    menu("a.zip", R.string.extract_to_own_folder);
    waitFor(() -> names().contains("a_1"));
    // The joined string equals x.txt only when a/x.txt reads x.txt and a_1/x.txt is five
    // characters long.
    assertEquals("x.txt", read("a/x.txt") + read("a_1/x.txt").substring(5));
  }

  @Test
  public void extractTarballToPickedFolder() throws Exception { // FM-28 FM-31
    archive("t.tar", "in/y.txt");
    sz("a", "-tgzip", new File(root, "t.tar.gz").getPath(), new File(root, "t.tar").getPath());
    new File(root, "t.tar").delete();
    dir("Out");
    start();
    menu("t.tar.gz", R.string.extract_to);
    pick(new File(root, "Out"));
    waitFor(() -> new File(root, "Out/in/y.txt").exists());
    snack("Extracted");
    // Out must hold just in, so both the gzip layer and the tar inside are unpacked in one step.
    assertEquals(Arrays.asList("in"), Arrays.asList(new File(root, "Out").list()));
  }

  @Test
  public void rowMenuFitsTheEntry() throws Exception { // FM-27
    archive("a.7z", "x");
    file("t.txt", "x");
    dir("D");
    start();
    assertTrue(menuTitles("a.7z").containsAll(Arrays.asList("Extract here", "Extract to own folder", "Extract to…", "Share")));
    assertFalse(menuTitles("t.txt").contains("Extract here"));
    // The folder menu is compared in full, so adding or reordering any entry breaks this check.
    assertEquals(Arrays.asList("Compress…", "Compress to…", "Move to…", "Copy to…", "Rename", "Delete", "Properties"), menuTitles("D"));
  }

  @Test
  public void renameThenDeleteWithConfirmation() throws Exception { // FM-39 FM-40
    file("b.txt", "x");
    start();
    menu("b.txt", R.string.rename);
    assertEquals("b.txt", ((EditText) dialog().findViewById(R.id.nametext_archivemachine)).getText().toString());
    ((EditText) dialog().findViewById(R.id.nametext_archivemachine)).setText("c.txt");
    press(DialogInterface.BUTTON_POSITIVE);
    snack("Renamed");
    assertEquals(Arrays.asList("c.txt"), names());
    assertTrue(new File(root, "c.txt").exists());
    menu("c.txt", R.string.delete);
    // The delete prompt names the path relative to root, with a leading slash.
    assertEquals("Delete /c.txt?", msg());
    press(DialogInterface.BUTTON_POSITIVE);
    snack("Deleted");
    assertFalse(new File(root, "c.txt").exists());
    // Deleting the last entry must bring the empty view back.
    assertEquals(View.VISIBLE, a.binding.emptyView.getVisibility());
  }

  @Test
  public void moveToPickedFolder() throws Exception { // FM-41
    file("f.txt", "new");
    dir("Docs");
    start();
    menu("f.txt", R.string.move_to);
    pick(new File(root, "Docs"));
    snack("Moved");
    assertEquals(Arrays.asList("Docs"), names());
    assertEquals("new", read("Docs/f.txt"));
  }

  @Test
  public void copyAsksOnNameClash() throws Exception { // FM-42 FM-43
    file("f.txt", "new");
    file("Docs/f.txt", "old");
    start();
    menu("f.txt", R.string.copy_to);
    pick(new File(root, "Docs"));
    await(R.string.overwrite_title);
    assertEquals("/Docs/f.txt already exists. Replace it?", text(R.id.overwrite_message));
    // Negative skips the clashing file: the copy still reports Copied and Docs/f.txt keeps old.
    press(DialogInterface.BUTTON_NEGATIVE);
    snack("Copied");
    assertEquals("old", read("Docs/f.txt"));
    menu("f.txt", R.string.copy_to);
    pick(new File(root, "Docs"));
    await(R.string.overwrite_title);
    // Neutral must end with Copy failed.
    press(DialogInterface.BUTTON_NEUTRAL);
    snack("Copy failed");
    // Into the folder it is in: the file is its own destination and stays as it is.
    menu("f.txt", R.string.copy_to);
    pick(root);
    snack("Copied");
    assertEquals("new", read("f.txt"));
    menu("f.txt", R.string.copy_to);
    pick(new File(root, "Docs"));
    await(R.string.overwrite_title);
    press(DialogInterface.BUTTON_POSITIVE);
    snack("Copied");
    // Replacing writes new into Docs/f.txt while the source stays three characters long, so the
    // joined string is exactly new.
    assertEquals("new", read("Docs/f.txt") + read("f.txt").substring(3));
  }

  @Test
  public void moveConflictRules() throws Exception { // FM-41 FM-43
    file("A/k.txt", "keep");
    file("A/m.txt", "move");
    file("B/A/k.txt", "there");
    file("A/sub/s.txt", "s");
    start();
    menu("A", R.string.move_to);
    pick(new File(root, "B"));
    await(R.string.overwrite_title);
    // Skipping the clash on a folder move leaves k.txt in A, while m.txt still moves into B/A and
    // the move reports Moved.
    press(DialogInterface.BUTTON_NEGATIVE);
    snack("Moved");
    assertEquals("keep", read("A/k.txt"));
    assertFalse(new File(root, "A/m.txt").exists());
    assertEquals("move", read("B/A/m.txt"));
    menu("A", R.string.move_to);
    // Moving a folder into its own subfolder must fail and leave the tree unchanged.
    pick(new File(root, "A/sub"));
    snack("Move failed");
    assertEquals("keep", read("A/k.txt"));
    assertTrue(new File(root, "A/sub").isDirectory());
  }

  @Test
  public void shareAndOpenWithThroughFileProvider() throws Exception { // FM-44 FM-46
    file("n.txt", "x");
    start();
    menu("n.txt", R.string.share);
    Intent chooser = shadowOf(a).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content://com.gallavik.archiver.provider", uri.toString().substring(0, 40));
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // Open with wraps a view intent for the same URI, typed text/plain from the .txt extension.
    menu("n.txt", R.string.open_with);
    Intent view = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals(uri, view.getData());
    assertEquals("text/plain", view.getType());
  }

  @Test
  public void apkWaitsForInstallPermission() throws Exception { // FM-46 FM-47
    file("p.apk", "x");
    start();
    menu("p.apk", R.string.open_with);
    // Without install permission, the APK first sends the user to the unknown-sources settings
    // screen.
    assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).getNextStartedActivity().getAction());
    shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
    // Once installs are allowed, resuming goes on to the install intent for p.apk.
    ctl.pause().resume();
    Intent install = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    assertTrue(install.getData().toString().endsWith("p.apk"));
  }

  @Test
  public void propertiesCountAFolder() throws Exception { // FM-45
    file("D/a", "12");
    file("D/E/b", "345");
    start();
    menu("D", R.string.fileProperties);
    // For a folder the count line sits in infoMd5: E is the one folder, a and b are the two files,
    // and their 2 + 3 bytes give 5.0B.
    waitFor(() -> text(R.id.infoMd5).equals("1 folder, 2 files"));
    assertEquals("5.0B", text(R.id.infoSize));
    assertEquals("/D", text(R.id.infoFullPath));
  }

  java.util.List<String> menuTitles(String name) {
    row(name).actionButton.performClick();
    // The latest popup window is the one the action button just opened, and its ListView adapter
    // yields the entry titles.
    android.widget.ListView lv = find(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
    java.util.List<String> out = new java.util.ArrayList<>();
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      out.add(lv.getAdapter().getItem(i).toString());
    }
    // The popup is dismissed before returning, so later steps act on a screen without it.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    return out;
  }
}

/*
 * Drives the compress dialog from the file list: selecting by long click, the floating buttons,
 * the type and option dropdowns, the password, header encryption and a custom volume size, and the
 * folder picker with its overwrite question. Each result is checked on the archive file itself by
 * running 7zz through sz. Its output starts with the exit code, so "0\n" means success.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.gallavik.archiver.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CompressTest extends FmBase {
  @Test
  public void compressSelectionToZip() throws Exception { // FM-17 FM-33 FM-35 FM-37 FM-38
    file("doc.txt", "hello");
    file("other.txt", "x");
    start();
    // A long click selects this one row, so the fab compresses only it and the name comes from
    // doc.txt.
    row("doc.txt").card.performLongClick();
    a.binding.fab.performClick();
    assertEquals("doc.7z", text(R.id.name));
    // Position 1 of ext switches to zip and renames the archive to doc.zip. Level position 0
    // produces the "Method = Store" checked below.
    choose(R.id.ext, 1);
    choose(R.id.level, 0);
    assertEquals("doc.zip", text(R.id.name));
    press(DialogInterface.BUTTON_POSITIVE);
    waitFor(() -> names().contains("doc.zip"));
    snack("doc.zip created");
    // The selection is cleared once the archive is made.
    assertTrue(a.selectedFiles.isEmpty());
    String list = sz("l", "-slt", new File(root, "doc.zip").getPath());
    // -slt prints each entry's properties, including Path and Method.
    assertTrue(list, list.startsWith("0\n") && list.contains("Path = doc.txt") && list.contains("Method = Store"));
  }

  @Test
  public void typeShowsItsOptions() throws Exception { // FM-33 FM-34
    file("a.txt", "hello");
    file("b.txt", "world");
    start();
    // With nothing selected, the fab and then the third fab compress the current folder, and the
    // archive is named after the root "sd".
    a.binding.fab.performClick();
    settle();
    a.binding.thirdFab.performClick();
    assertEquals("sd.7z", text(R.id.name));
    View d = dialog().findViewById(R.id.name).getRootView();
    assertEquals(View.VISIBLE, d.findViewById(R.id.row_method_7z).getVisibility());
    assertEquals(View.VISIBLE, d.findViewById(R.id.row_encrypt_header).getVisibility());
    // Zip hides the 7z method row and shows the zip method and encryption-method rows.
    choose(R.id.ext, 1);
    assertEquals(View.GONE, d.findViewById(R.id.row_method_7z).getVisibility());
    assertEquals(View.VISIBLE, d.findViewById(R.id.row_method_zip).getVisibility());
    assertEquals(View.VISIBLE, d.findViewById(R.id.row_encrypt_method).getVisibility());
    // Position 2 is plain tar, which has no level and no encryption options.
    choose(R.id.ext, 2);
    assertEquals("sd.tar", text(R.id.name));
    assertEquals(View.GONE, d.findViewById(R.id.row_level).getVisibility());
    assertEquals(View.GONE, d.findViewById(R.id.encryption_options).getVisibility());
    // Going through position 4 to 6 ends on tar.xz. The level row is back with Normal as its
    // default, and there is no volume row.
    choose(R.id.ext, 4);
    choose(R.id.ext, 6);
    assertEquals("sd.tar.xz", text(R.id.name));
    assertEquals(View.VISIBLE, d.findViewById(R.id.row_level).getVisibility());
    assertEquals("Normal", text(R.id.level));
    assertEquals(View.GONE, d.findViewById(R.id.row_volume).getVisibility());
    press(DialogInterface.BUTTON_POSITIVE);
    waitFor(() -> names().contains("sd.tar.xz"));
    String list = sz("l", new File(root, "sd.tar.xz").getPath());
    // The xz file holds a single stream, so the listing shows the inner sd.tar.
    assertTrue(list, list.startsWith("0\n") && list.contains("sd.tar"));
  }

  @Test
  public void passwordHeaderAndCustomVolume() throws Exception { // FM-35 FM-36 FM-37 FM-38
    byte[] noise = new byte[3000];
    new java.util.Random(1).nextBytes(noise);
    Files.write(new File(root, "data.bin").toPath(), noise);
    start();
    row("data.bin").card.performLongClick();
    a.binding.fab.performClick();
    View d = dialog().findViewById(R.id.name).getRootView();
    ((android.widget.EditText) d.findViewById(R.id.dict)).setText("pw");
    choose(R.id.encrypt_header, 1);
    // Size position 5 opens a custom value dialog, and the "1KB" typed into it becomes the volume
    // size.
    choose(R.id.size, 5);
    assertEquals(a.getString(R.string.custom_value_title), title());
    ((android.widget.EditText) dialog().findViewById(R.id.custom_value)).setText("1KB");
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("1KB", ((android.widget.TextView) d.findViewById(R.id.size)).getText().toString());
    // a.dialog is the compress dialog still open under the closed custom dialog; its positive
    // button starts compression.
    a.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> names().contains("data.7z.001"));
    // 3000 random bytes in 1KB volumes need at least three parts.
    assertTrue(names().contains("data.7z.003"));
    String list = sz("l", "-p", new File(root, "data.7z.001").getPath());
    // With an empty password even the listing fails, which shows the headers are encrypted.
    assertTrue(list, !list.startsWith("0\n") && list.contains("Wrong password"));
    assertTrue(sz("t", "-ppw", new File(root, "data.7z.001").getPath()).startsWith("0\n"));
  }

  @Test
  public void pickTargetFolderAndOverwrite() throws Exception { // FM-32 FM-37
    file("doc.txt", "hello");
    file("Out/doc.7z", "old");
    start();
    menu("doc.txt", R.string.compress_to);
    pick(new File(root, "Out"));
    // After a folder is picked, the name field shows the target path relative to the root.
    assertEquals("/Out/doc.7z", text(R.id.name));
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("/Out/doc.7z already exists. Replace it?", msg());
    // Refusing the replace question keeps the old file's content.
    press(DialogInterface.BUTTON_NEGATIVE);
    assertEquals("old", new String(Files.readAllBytes(new File(root, "Out/doc.7z").toPath())));
    menu("doc.txt", R.string.compress);
    // The name field's end icon opens the picker again, this time from the plain compress dialog.
    dialog().findViewById(R.id.name_layout).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    pick(new File(root, "Out"));
    press(DialogInterface.BUTTON_POSITIVE);
    // The first press confirms the dialog and the second answers yes to the replace question.
    press(DialogInterface.BUTTON_POSITIVE);
    snack("doc.7z created");
    assertTrue(sz("l", new File(root, "Out/doc.7z").getPath()).contains("doc.txt"));
  }
}

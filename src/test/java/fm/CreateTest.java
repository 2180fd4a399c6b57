/*
 * Creates files and folders through the floating buttons' name dialog. It checks the file on disk,
 * its place in the sorted list and the snackbar, including a name that already exists and an empty
 * folder name.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gallavik.archiver.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class CreateTest extends FmBase {
  /**
   * Opens the fab menu, taps the given fab, types the name and confirms; settle lets each step's
   * posted work run before the next.
   */
  void create(View fab, String name) {
    a.binding.fab.performClick();
    settle();
    fab.performClick();
    settle();
    ((EditText) dialog().findViewById(R.id.nametext_archivemachine)).setText(name);
    press(DialogInterface.BUTTON_POSITIVE);
  }

  @Test
  public void newFileInSortedPlace() throws Exception { // FM-20 FM-22
    file("a", "1");
    file("c", "1");
    start();
    create(a.binding.firstFab, "b");
    assertTrue(new File(root, "b").isFile());
    assertEquals(Arrays.asList("a", "b", "c"), names());
    snack("File created");
    create(a.binding.firstFab, "c");
    snack("File c already exists");
    assertEquals(3, names().size());
  }

  @Test
  public void newFolderAndEmptyNameRefused() throws Exception { // FM-21 FM-22
    file("a", "1");
    start();
    create(a.binding.secondFab, "");
    // An empty name is reported as an existing folder, with two spaces where the name would go,
    // and nothing is added.
    snack("Folder  already exists");
    assertEquals(Arrays.asList("a"), names());
    create(a.binding.secondFab, "New");
    assertTrue(new File(root, "New").isDirectory());
    // "New" sorts before "a".
    assertEquals(Arrays.asList("New", "a"), names());
    snack("Folder created");
  }
}

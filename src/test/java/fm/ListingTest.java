/*
 * Robolectric tests for the file manager's main screen. Each test seeds files and folders under
 * root, calls start() to launch the activity, then drives it through its binding and asserts on
 * rows, dialogs and started intents. The tests cover listing, sorting, hidden files, path bar
 * navigation, the storage access prompts, the tips dialog and the settings entry. Tests that
 * change folder or sort poll with waitFor before asserting on the new list.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.SettingsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ListingTest extends FmBase {
  @Test
  public void listsFolderWithIconsSizesAndDates() throws Exception { // FM-01 FM-05 FM-08 FM-09
    dir("Docs");
    file("b.txt", "hello");
    file("a.zip", "x");
    file(".hidden", "x");
    start();
    // Folders come first and files follow by name; .hidden is left out because no hidden-files
    // setting is made in this test.
    assertEquals(Arrays.asList("Docs", "a.zip", "b.txt"), names());
    // A file row reads name | size, date: the five bytes of hello show as 5.0B, and the date must
    // match yyyy-MM-dd HH:mm:ss.
    assertTrue(rows().get(2).matches("b.txt \\| 5.0B, \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    // A folder row carries only its date, with no size part.
    assertTrue(rows().get(0).matches("Docs \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    // getCreatedFromResId shows which drawable resource each icon came from: folder for a
    // directory, archive for .zip, text for .txt.
    assertEquals(R.drawable.ic_folder, shadowOf(row("Docs").iconView.getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.ic_archive, shadowOf(row("a.zip").iconView.getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.ic_text, shadowOf(row("b.txt").iconView.getDrawable()).getCreatedFromResId());
    assertEquals(Arrays.asList("Internal storage"), a.binding.navigator.items);
    assertEquals(View.GONE, a.binding.emptyView.getVisibility());
  }

  @Test
  public void contentClearOfSystemBars() { // FM-02
    start();
    // Insets of 1, 24, 3 and 48 go to left, top, right and bottom; only top and bottom are checked
    // as root padding.
    ViewCompat.dispatchApplyWindowInsets(a.binding.rootLayout, new WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 24, 3, 48)).build());
    assertEquals(24, a.binding.rootLayout.getPaddingTop());
    assertEquals(48, a.binding.rootLayout.getPaddingBottom());
  }

  @Test
  public void sortsBySavedSetting() throws Exception { // FM-08
    file("small", "1");
    file("big", "12345");
    file("mid", "123");
    dir("z");
    // With basis 5 the folder stays first and the files run from largest to smallest: big (5
    // bytes), mid (3), small (1).
    prefs().putInt("file_sort_basis", 5).commit();
    start();
    assertEquals(Arrays.asList("z", "big", "mid", "small"), names());
    // Basis 1 is expected to reverse the file order; index 1 is polled because index 0 stays the
    // folder z.
    prefs().putInt("file_sort_basis", 1).commit();
    a.openDirectory(root);
    waitFor(() -> names().get(1).equals("small"));
    assertEquals(Arrays.asList("z", "small", "mid", "big"), names());
  }

  @Test
  public void sortPickedFromMenu() throws Exception { // FM-08 AV-04
    file("a", "1");
    file("b", "123");
    archive("z.7z", "x", "yyyyy");
    start();
    assertTrue(a.binding.searchBar.getMenu().performIdentifierAction(R.id.action_sort, 0));
    assertEquals(0, dialog().getListView().getCheckedItemPosition());
    // Picking the sixth option must reorder the list to z.7z, b (3 bytes), a (1 byte).
    dialog().getListView().performItemClick(null, 5, 5);
    waitFor(() -> names().get(0).equals("z.7z"));
    assertEquals(Arrays.asList("z.7z", "b", "a"), names());
    // Tapping an archive starts the viewer; it is built from the started intent and must list its
    // two entries with yyyyy first.
    row("z.7z").card.performClick();
    ArchiveViewerActivity v = Robolectric.buildActivity(ArchiveViewerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    waitFor(() -> v.items.size() == 2);
    assertEquals("yyyyy", v.items.get(0).getFileName());
  }

  @Test
  public void hiddenFilesPerSetting() throws Exception { // FM-06
    file(".secret", "x");
    file("plain", "x");
    prefs().putBoolean("show_hidden_files", true).commit();
    start();
    assertEquals(Arrays.asList(".secret", "plain"), names());
  }

  @Test
  public void enterFolderPathBarAndBack() throws Exception { // FM-07 FM-13 FM-26 FM-05
    dir("Docs/Old");
    start();
    row("Docs").card.performClick();
    waitFor(() -> names().contains("Old"));
    row("Old").card.performClick();
    // Old is empty, so the empty view appearing marks the load as done.
    waitFor(() -> a.binding.emptyView.getVisibility() == View.VISIBLE);
    assertEquals(Arrays.asList("Internal storage", "Docs", "Old"), a.binding.navigator.items);
    assertEquals(0, a.files.size());
    a.getOnBackPressedDispatcher().onBackPressed();
    waitFor(() -> names().equals(Arrays.asList("Old")));
    // The path bar is measured and laid out at 480 by 100 so its first crumb can be taken as a
    // child and clicked, jumping straight to the root.
    a.binding.navigator.measure(0, 0);
    a.binding.navigator.layout(0, 0, 480, 100);
    a.binding.navigator.getChildAt(0).performClick();
    waitFor(() -> names().equals(Arrays.asList("Docs")));
    assertEquals(root, a.currentDir);
    // At the root with nothing selected, back finishes the activity instead of going up.
    a.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void askForStorageAccess() { // FM-03 FM-04
    // With the all-files access op ignored, start must show a dialog that cannot be cancelled, and
    // no folder is opened.
    storageAccess(AppOpsManager.MODE_IGNORED);
    start();
    assertEquals(a.getString(R.string.storage_access_message), msg());
    assertFalse(shadowOf(dialog()).isCancelable());
    assertNull(a.currentDir);
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", shadowOf(a).getNextStartedActivity().getAction());
    // Resuming while access is still ignored shows the prompt again, and its negative button
    // finishes the activity.
    ctl.pause().resume();
    settle();
    press(DialogInterface.BUTTON_NEGATIVE);
    assertTrue(a.isFinishing());
  }

  @Test
  public void legacyStoragePermission() throws Exception { // FM-03 FM-04
    file("f", "x");
    // SDK_INT 29 makes the activity request the storage runtime permission, expected under request
    // code 1000.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
    try {
      start();
      assertEquals(a.getString(R.string.storage_access_message), msg());
      press(DialogInterface.BUTTON_POSITIVE);
      assertEquals(1000, shadowOf(a).getLastRequestedPermission().requestCode);
      shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      a.onRequestPermissionsResult(1000, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
      waitFor(() -> names().equals(Arrays.asList("f")));
      shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      ctl.pause().resume();
      settle();
      press(DialogInterface.BUTTON_NEGATIVE);
      assertTrue(a.isFinishing());
    } finally {
      // SDK_INT is a static field shared by every test in the process, so it is set back even when
      // an assertion fails.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }
  }

  @Test
  public void tipsOnce() { // FM-03
    prefs().putBoolean("has_shown_tips", false).commit();
    start();
    assertEquals(a.getString(R.string.tips_message), msg());
    press(DialogInterface.BUTTON_POSITIVE);
    // After the reset, dialog() only sees dialogs shown from here on, and a second resume must
    // show none.
    ShadowDialog.reset();
    a.onResume();
    settle();
    assertNull(dialog());
  }

  @Test
  public void settingsEntry() { // FM-01 (settings entry)
    start();
    assertTrue(a.binding.searchBar.getMenu().performIdentifierAction(R.id.action_settings, 0));
    assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }
}

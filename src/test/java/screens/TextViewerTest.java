/*
 * Drives the text viewer. open waits until loading ends or the activity finishes, and save fires
 * the save menu item and waits for a snackbar, whose text tells success from failure. A file URI
 * loads into an editable field and saves back as UTF-8. A FileProvider content URI shows read-only
 * text with no save item, and saving through one fails, leaving the file as it was. Further tests
 * cover stream reads in parts, an empty file, a missing file, a large file handed to a chooser,
 * navigation and insets.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.TextViewerActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.util.List;

import org.junit.Test;

public class TextViewerTest extends ScreenBase {
  TextViewerActivity t;

  TextViewerActivity open(Intent in) {
    t = start(TextViewerActivity.class, in);
    // A large file makes the viewer finish instead of loading, so either condition ends the wait.
    waitFor(() -> t.isFinishing() || t.binding.loadingLayout.getVisibility() == View.GONE);
    return t;
  }

  void save() {
    t.binding.toolbar.getMenu().performIdentifierAction(R.id.text_save, 0);
    // The outcome of a save shows only as a snackbar, so any snackbar text ends the wait.
    waitFor(() -> snack(t) != null);
  }

  @Test // TV-01 TV-04 TV-05
  public void editAndSaveFile() throws Exception {
    // The space in the name and the accented letter test name decoding and a UTF-8 round trip.
    File f = file("t x.txt", "h\u00e9llo\n");
    open(new Intent().setData(Uri.fromFile(f)));
    assertEquals("t x.txt", t.binding.toolbar.getTitle().toString());
    // An editable file hides the read-only scroll view.
    assertEquals(View.GONE, t.binding.viewScroll.getVisibility());
    assertEquals("h\u00e9llo\n", t.binding.editText.getText().toString());
    t.binding.editText.setText("bye \u00fc");
    save();
    assertEquals(app.getString(R.string.save_success), snack(t));
    assertEquals("bye \u00fc", read(f));
  }

  @Test // TV-03
  public void viewContentUriReadOnly() throws Exception {
    Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file("c.txt", "seen"));
    // Other apps reach it: their VIEW intents resolve to it.
    for (Intent other : List.of(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain"),
        new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(root, "c.json")), "application/json"))) {
      // Both the text content URI and a JSON file URI must resolve to the viewer through the
      // package manager.
      assertEquals(TextViewerActivity.class.getName(), app.getPackageManager().resolveActivity(other, 0).activityInfo.name);
    }
    open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain"));
    assertEquals("c.txt", t.binding.toolbar.getTitle().toString());
    assertEquals(View.GONE, t.binding.editScroll.getVisibility());
    assertEquals("seen", t.binding.textView.getText().toString());
    assertNull(t.binding.toolbar.getMenu().findItem(R.id.text_save));
    // A provider's stream that reports less than it holds and hands it out in parts.
    Uri parts = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file("p.txt", ""));
    // The registered stream replaces what the resolver returns for this URI; "in parts" appears
    // only if the viewer keeps reading past the first part to the end of the stream.
    shadowOf(app.getContentResolver()).registerInputStream(parts, new SequenceInputStream(
        new ByteArrayInputStream("in ".getBytes()), new ByteArrayInputStream("parts".getBytes())));
    open(new Intent(Intent.ACTION_VIEW).setDataAndType(parts, "text/plain"));
    assertEquals("in parts", t.binding.textView.getText().toString());
  }

  @Test // TV-06
  public void emptyFileOpensEmptyEditor() throws Exception {
    open(new Intent().setData(Uri.fromFile(file("e.txt", ""))));
    assertEquals(View.VISIBLE, t.binding.editScroll.getVisibility());
    assertEquals("", t.binding.editText.getText().toString());
    assertNotNull(t.binding.toolbar.getMenu().findItem(R.id.text_save));
  }

  @Test // TV-07
  public void unreadableFileShowsError() {
    open(new Intent().setData(Uri.fromFile(new File(root, "none.txt"))));
    assertEquals(app.getString(R.string.viewer_open_failed), snack(t));
  }

  @Test // TV-08
  public void largeFileGoesToChooser() throws Exception {
    // At 600 KiB the viewer does not load the file; it starts a chooser wrapping the same URI and
    // type, then finishes.
    Uri uri = Uri.fromFile(file("big.txt", "x".repeat(600 * 1024)));
    open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain"));
    Intent chooser = shadowOf(t).getNextStartedActivity();
    Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals(uri, target.getData());
    assertEquals("text/plain", target.getType());
    assertTrue(t.isFinishing());
  }

  @Test // TV-09
  public void backCloses() {
    // With no data there is nothing to load, and checking it is not finishing yet ties the finish
    // to the navigation click.
    t = start(TextViewerActivity.class, new Intent());
    settle();
    assertFalse(t.isFinishing());
    nav(t.binding.toolbar);
    assertTrue(t.isFinishing());
  }

  @Test // TV-05
  public void saveOfContentUriFails() throws Exception {
    Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file("c.txt", "old"));
    open(new Intent().setData(uri));
    t.binding.editText.setText("new");
    save();
    assertEquals(app.getString(R.string.save_failed), snack(t));
    // The failed save leaves the file's old text on disk.
    assertEquals("old", read(new File(root, "c.txt")));
  }

  @Test // TV-10
  public void barsClearOfSystemBars() {
    t = start(TextViewerActivity.class, new Intent());
    View content = t.findViewById(R.id.main);
    // All four insets come back as padding on the content view.
    assertEquals(List.of(1, 2, 3, 4), insets(content, content));
    assertTrue(t.binding.appBar.isLiftOnScroll());
  }
}

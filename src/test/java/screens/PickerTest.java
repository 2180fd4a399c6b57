/*
 * Exercises the file picker both through its callers (file manager copy, archive viewer extract
 * and add) and through direct launches with FolderMode, AddMode and MimeType extras. The picker
 * under test lives in field p. pickFor replays the caller's recorded start-for-result intent into
 * a new picker, and confirm feeds the picker's result code and intent back into the caller, so
 * pickFor must come before confirm. Other tests cover browsing, the navigator trail, back
 * handling, row menus, folder creation, bar margins and how selection rules follow the request.
 */
package screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.archive.FileUtils;

import com.google.android.material.card.MaterialCardView;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;
import com.gallavik.archiver.activity.TextViewerActivity;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PickerTest extends ScreenBase {
  /**
   * Set by picker, and read by names, row, menu and confirm; every picker call replaces what they
   * act on.
   */
  FilePickerActivity p;

  FilePickerActivity picker(Intent in) {
    // Removes the package cache folder that ScreenBase's setup leaves in the storage root, so
    // listings of root hold only the test's own entries.
    dropCache();
    p = start(FilePickerActivity.class, in);
    // Idles the looper for a few rounds so the first listing is posted before any row is read.
    settle();
    return p;
  }

  List<String> names() {
    return names(p.binding.recyclerView, R.id.fileName);
  }

  View row(String name) {
    // Clicks and long presses in these tests target this card view inside the row, not the row's
    // root view.
    return row(p.binding.recyclerView, R.id.fileName, name).findViewById(R.id.file_card);
  }

  /** Starts the picker the caller asked for, long-pressing the rows named pick. */
  void pickFor(Activity caller, String... pick) {
    // The caller only recorded its start-for-result request; that intent carries the extras which
    // configure this picker.
    picker(shadowOf(caller).getNextStartedActivityForResult().intent);
    for (String name : pick) {
      row(name).performLongClick();
    }
  }

  /** Confirms and hands the picker's result back to the caller. */
  void confirm(Activity caller) {
    p.binding.confirmButton.performClick();
    // The picker's own intent stands in as the request, with the result code and data the picker
    // set, so the caller's result handling runs as if the picker had returned.
    shadowOf(caller).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
  }

  @Test // FP-01 FP-02 FP-07 FP-09
  public void pickFolderForFileManagerCopy() throws Exception {
    file("a.txt", "x");
    new File(root, "sub").mkdir();
    // Two entries are expected in root: a.txt and the sub folder.
    FileManagerActivity fm = fileManager(2);
    fmMenu(fm, "a.txt");
    popup(R.string.copy_to);
    pickFor(fm, "sub");
    assertEquals(app.getString(R.string.select_new_folder), p.binding.toolbar.getTitle().toString());
    // The copy label ends in an ellipsis character that the confirm button does not show, so the
    // expected text drops it.
    assertEquals(app.getString(R.string.copy_btn_label).replace("\u2026", ""), p.binding.confirmButton.getText().toString());
    assertEquals(List.of(app.getString(R.string.internal_storage)), p.binding.navigator.items);
    // Folders list ahead of files: sub comes before a.txt.
    assertEquals(List.of("sub", "a.txt"), names());
    confirm(fm);
    assertEquals(Uri.fromFile(new File(root, "sub")), shadowOf(p).getResultIntent().getData());
    // The copy finishes on another thread, so the test polls until the one-byte file exists.
    waitFor(() -> new File(root, "sub/a.txt").length() == 1);
    assertEquals("x", read(new File(root, "sub/a.txt")));
  }

  /** The archive viewer, opened on a new arc.zip holding in.txt. */
  ArchiveViewerActivity viewer() throws Exception {
    file("src/in.txt", "1");
    // 7zz runs inside src so the archive stores in.txt with no folder prefix, while ../arc.zip
    // places the archive in root.
    sevenZip(new File(root, "src"), "a", "../arc.zip", "in.txt");
    ArchiveViewerActivity v = start(ArchiveViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(root, "arc.zip"))));
    waitFor(() -> v.binding.progressView.getVisibility() == View.GONE);
    return v;
  }

  @Test // FP-09
  public void pickFolderToExtractArchive() throws Exception {
    new File(root, "out").mkdir();
    ArchiveViewerActivity v = viewer();
    v.binding.selectionToolbar.getMenu().performIdentifierAction(R.id.viewer_extract, 0);
    pickFor(v);
    // Clicking a folder row opens it instead of selecting it, so confirming picks the folder that
    // is open, out.
    row("out").performClick();
    settle();
    confirm(v);
    waitFor(() -> new File(root, "out/in.txt").length() == 1);
    assertEquals("1", read(new File(root, "out/in.txt")));
  }

  @Test // FP-01 FP-07 FP-08 FP-09
  public void pickFilesToAddToArchive() throws Exception {
    file("b.txt", "bb");
    file("c.txt", "cc");
    ArchiveViewerActivity v = viewer();
    v.binding.miniFab1.performClick();
    pickFor(v);
    assertEquals(View.VISIBLE, p.binding.optionsLayout.getVisibility());
    assertEquals(View.VISIBLE, p.findViewById(R.id.menuTextField).getVisibility());
    // AES256 is the preselected encryption method, and confirm stays disabled until at least one
    // file is picked.
    assertEquals("AES256", ((EditText) p.findViewById(R.id.autoCompleteTextView)).getText().toString());
    assertFalse(p.binding.confirmButton.isEnabled());
    row("b.txt").performLongClick();
    row("c.txt").performLongClick();
    assertTrue(p.binding.confirmButton.isEnabled());
    ((EditText) p.findViewById(R.id.password)).setText("pw");
    confirm(v);
    // Adding runs in the background, so the -slt listing (which prints Path = and Method = lines)
    // is polled with the password until c.txt appears.
    waitFor(() -> sevenZip(root, "l", "-slt", "-ppw", "arc.zip").contains("Path = c.txt"));
    String listing = sevenZip(root, "l", "-slt", "-ppw", "arc.zip");
    assertTrue(listing.contains("Path = b.txt"));
    assertTrue(listing.contains("Method = AES-256"));
  }

  @Test // FP-10
  public void cancelReturnsNothing() {
    picker(new Intent().putExtra("FolderMode", true));
    p.binding.cancelButton.performClick();
    assertTrue(p.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
    assertNull(shadowOf(p).getResultIntent());
  }

  @Test // FP-02 FP-03 FP-04 FP-05 FP-12
  public void browseFolders() throws Exception {
    file("w/d/e/x.txt", "x");
    File f = file("w/d/f.txt", "abc");
    // A data URI makes the picker open in that folder instead of root.
    picker(new Intent().setData(Uri.fromFile(new File(root, "w"))));
    assertEquals(app.getString(R.string.select_files), p.binding.confirmButton.getText().toString());
    row("d").performClick();
    settle();
    assertEquals(List.of("e", "f.txt"), names());
    TextView details = row(p.binding.recyclerView, R.id.fileName, "f.txt").findViewById(R.id.fileDetails);
    // The details line starts with the formatted size of the 3 bytes in f.txt, followed by ", ".
    assertTrue(details.getText().toString().startsWith(FileUtils.formatSize(3) + ", "));
    row("e").performClick();
    settle();
    // The trail lists internal storage, then every folder from root down to the open one.
    assertEquals(List.of(app.getString(R.string.internal_storage), "w", "d", "e"), p.binding.navigator.items);
    // Index 2 is the "d" crumb, so clicking it jumps straight back from e to w/d.
    rows(p.binding.navigator).get(2).performClick();
    settle();
    assertEquals(new File(root, "w/d"), p.currentDir);
    // A plain click on a file opens it in the text viewer with a file URI instead of selecting it.
    row("f.txt").performClick();
    Intent opened = shadowOf(p).getNextStartedActivity();
    assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(Uri.fromFile(f), opened.getData());
    // The toolbar's navigation button goes up one level, from w/d to w, whose only entry is d.
    nav(p.binding.toolbar);
    settle();
    assertEquals(List.of("d"), names());
    // Back also goes up one level, from w to root; at root, the next back finishes the picker.
    p.getOnBackPressedDispatcher().onBackPressed();
    settle();
    assertEquals(root, p.currentDir);
    p.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(p.isFinishing());
  }

  void menu(String name) {
    row(name).findViewById(R.id.imageView_more).performClick();
  }

  @Test // FP-06
  public void rowMenuRenamesAndDeletes() throws Exception {
    file("w/f.txt", "x");
    new File(root, "w/d").mkdir();
    picker(new Intent().setData(Uri.fromFile(new File(root, "w"))));
    menu("d");
    // A folder's menu has only rename and delete, while a file's menu starts with open with.
    assertEquals(List.of(app.getString(R.string.rename), app.getString(R.string.delete)), popupItems());
    menu("f.txt");
    assertEquals(app.getString(R.string.open_with), popupItems().get(0));
    popup(R.string.rename);
    // After the rename, sorting keeps the folder d ahead of the renamed file g.txt.
    answer(R.id.nametext_archivemachine, "g.txt");
    assertEquals(List.of("d", "g.txt"), names());
    menu("d");
    popup(R.string.delete);
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    assertEquals(List.of("g.txt"), names());
    assertFalse(new File(root, "w/d").exists());
    menu("g.txt");
    popup(R.string.open_with);
    Intent chooser = shadowOf(p).getNextStartedActivity();
    // Open with starts a chooser whose wrapped intent carries the type text/plain, taken from the
    // .txt name.
    assertEquals("text/plain", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getType());
  }

  @Test // FP-11
  public void createFolder() {
    new File(root, "w").mkdir();
    picker(new Intent().setData(Uri.fromFile(new File(root, "w"))));
    // The empty folder shows the empty view; once a folder is created it becomes INVISIBLE, not
    // GONE.
    assertEquals(View.VISIBLE, p.binding.emptyView.getVisibility());
    p.binding.createButton.performClick();
    answer(R.id.nametext_archivemachine, "new");
    assertTrue(new File(root, "w/new").isDirectory());
    assertEquals(List.of("new"), names());
    assertEquals(View.INVISIBLE, p.binding.emptyView.getVisibility());
  }

  @Test // FP-02 FP-13
  public void listClearsAppBarAndBottomBar() {
    picker(new Intent());
    int bar = p.binding.bottomBar.getHeight();
    assertTrue(bar > 0);
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) p.binding.recyclerView.getLayoutParams();
    // The list's bottom margin equals the bottom bar's height and its top margin the app bar's
    // bottom, so it sits between the two bars.
    assertEquals(bar, lp.bottomMargin);
    assertEquals(p.binding.appBar.getBottom(), lp.topMargin);
    assertTrue(lp.topMargin > 0);
    // The three bottom buttons must share one height.
    assertEquals(p.binding.confirmButton.getHeight(), p.binding.cancelButton.getHeight());
    assertEquals(p.binding.confirmButton.getHeight(), p.binding.createButton.getHeight());
  }

  /** A finger's tap on target, handed down from the row's card as the screen hands it. */
  static void touch(View card, View target) {
    // Converts the target's bounds into card coordinates and sends down and up at their center to
    // the card, so the tap travels the normal touch dispatch instead of calling performClick on
    // the target.
    Rect r = new Rect();
    target.getDrawingRect(r);
    ((ViewGroup) card).offsetDescendantRectToMyCoords(target, r);
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
    }
    settle();
  }

  @Test // FP-07 FP-08
  public void selectionAndOptionsFollowTheRequest() {
    new File(root, "a").mkdir();
    new File(root, "b").mkdir();
    picker(new Intent().putExtra("FolderMode", true));
    assertEquals(View.GONE, p.binding.optionsLayout.getVisibility());
    row("a").performLongClick();
    row("b").performLongClick();
    // FolderMode keeps a single selection: long-pressing b replaces a, and only b's checkbox stays
    // checked.
    assertEquals(Set.of(new File(root, "b").getPath()), p.selectedFiles.keySet());
    assertFalse(((CheckBox) row("a").findViewById(R.id.file_checkbox)).isChecked());
    assertTrue(((CheckBox) row("b").findViewById(R.id.file_checkbox)).isChecked());
    // Clicking the selected folder clears the selection, and the picker stays in root.
    row("b").performClick();
    assertTrue(p.selectedFiles.isEmpty());
    assertEquals(root, p.currentDir);
    // AddMode with a .7z type shows the options, but hides the encryption method field.
    picker(new Intent().putExtra("AddMode", true).putExtra("MimeType", ".7z"));
    assertEquals(View.VISIBLE, p.binding.optionsLayout.getVisibility());
    assertEquals(View.GONE, p.findViewById(R.id.menuTextField).getVisibility());
    row("a").performLongClick();
    // A card selected in this mode shows no checked icon.
    assertNull(((MaterialCardView) row("a")).getCheckedIcon());
    View card = row("b");
    // The touch lands on the checkbox's center but goes through the card, and the card selects b.
    touch(card, card.findViewById(R.id.file_checkbox)); // reaches the card, which selects b
    assertTrue(((CheckBox) row("b").findViewById(R.id.file_checkbox)).isChecked());
    row("a").performLongClick();
    assertTrue(p.binding.confirmButton.isEnabled());
    // Long-pressing the selected b again turns it off, and the confirm button turns off with it.
    row("b").performLongClick();
    assertFalse(p.binding.confirmButton.isEnabled());
    // A .tar type hides the options panel entirely.
    picker(new Intent().putExtra("AddMode", true).putExtra("MimeType", ".tar"));
    assertEquals(View.GONE, p.binding.optionsLayout.getVisibility());
  }
}

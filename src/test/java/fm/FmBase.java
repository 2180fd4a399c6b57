/*
 * Sets up a temporary storage root with all-files access, starts the file manager on it and gives
 * tests ways to read and drive its screen. Reads go through holders, which lays out the visible
 * RecyclerView tall enough to bind every row, and through the newest dialog and snackbar. Actions
 * tap rows, popup menus, dropdowns and dialog buttons, then settle. Worker results reach the views
 * only while waitFor runs the main looper. sz runs 7zz so tests can build and inspect archives
 * outside the app.
 */
package fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.FileUtils;
import app.browser.FileViewHolder;
import app.layout.LayoutListener;
import app.prefs.PrefsStore;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A storage root in a temporary folder, the file manager started on it, and ways to drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class FmBase {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  public File root;
  public FileManagerActivity a;
  /**
   * Controller of the activity, set by start.
   */
  ActivityController<FileManagerActivity> ctl;

  @Before
  public void storage() throws Exception {
    use(tmp.newFolder("sd"));
    // Sets the static snackbarManager to null, so no instance left from an earlier test queues
    // this test's snackbars.
    org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
  }

  /** Makes dir the storage root, with all-files access and the tips already seen. */
  public void use(File dir) {
    root = dir;
    ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    ShadowEnvironment.addExternalDir("sd");
    Application app = RuntimeEnvironment.getApplication();
    // Maps this process's uid to the app package, so the app-op mode set next applies to it.
    shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
    storageAccess(AppOpsManager.MODE_ALLOWED);
    prefs().putBoolean("has_shown_tips", true).commit();
  }

  /**
   * Takes an AppOpsManager mode such as MODE_ALLOWED, so a test can also set a mode other than the
   * one use grants.
   */
  static void storageAccess(int mode) {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        Process.myUid(), app.getPackageName(), mode);
  }

  static SharedPreferences.Editor prefs() {
    return PrefsStore.get(RuntimeEnvironment.getApplication()).editor;
  }

  File file(String path, String text) throws Exception {
    File f = new File(root, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  File dir(String path) {
    File f = new File(root, path);
    f.mkdirs();
    return f;
  }

  public FileManagerActivity start() {
    // The "-cache" folder is named after the package and sits in the root. made records whether it
    // was absent before start, so only a folder created by this start is deleted.
    File cache = new File(root, RuntimeEnvironment.getApplication().getPackageName() + "-cache");
    boolean made = !cache.exists();
    ctl = Robolectric.buildActivity(FileManagerActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    a = ctl.get();
    // Start is done when either the permission dialog has appeared or a folder is open and fully
    // listed.
    waitFor(() -> a.permissionDialog != null || a.currentDir != null && listed());
    // FileProvider's roots make the external cache folder, which Robolectric puts in the storage root.
    if (made && cache.exists() && FileUtils.deleteRecursively(cache) && a.currentDir != null) {
      a.openDirectory(a.currentDir);
      waitFor(this::listed);
    }
    return a;
  }

  /** No folder listing is under way, and the rows show the listed entries. */
  boolean listed() {
    // A listing counts as under way while any live thread is a LayoutListener.
    boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof LayoutListener);
    shadowOf(Looper.getMainLooper()).idle();
    // The rows match only when the RecyclerView binds as many rows as a.files holds.
    return !busy && rows().size() == a.files.size();
  }

  /** Runs the main looper, letting worker threads post, until cond holds (at most about 10 s). */
  static void waitFor(BooleanSupplier cond) {
    // Up to 200 rounds of 100 ms of looper time plus a 50 ms sleep. The condition is checked right
    // after each idle, so a quick result returns without sleeping.
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      if (cond.getAsBoolean()) {
        return;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("timed out");
  }

  static void settle() {
    // The counter makes the condition true on its 7th call, so settle always runs 7 rounds: 700 ms
    // of looper time and six 50 ms sleeps.
    int[] n = {0};
    waitFor(() -> ++n[0] > 6);
  }

  RecyclerView list() {
    // While search is showing, rows come from the search results list.
    return a.binding.searchView.isShowing() ? a.binding.searchRecyclerView : a.binding.recyclerView;
  }

  List<FileViewHolder> holders() {
    RecyclerView rv = list();
    // The height is at least 4000 px, or 300 px per item, so that every row is laid out and bound;
    // for example, 20 items give 6000.
    int h = Math.max(4000, 300 * rv.getAdapter().getItemCount());
    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 480, h);
    List<FileViewHolder> out = new ArrayList<>();
    for (int i = 0; i < rv.getChildCount(); i++) {
      out.add((FileViewHolder) rv.getChildViewHolder(rv.getChildAt(i)));
    }
    return out;
  }

  /** Each row as "name | info". */
  public List<String> rows() {
    List<String> out = new ArrayList<>();
    for (FileViewHolder h : holders()) {
      out.add(h.nameView.getText() + " | " + h.infoView.getText());
    }
    return out;
  }

  List<String> names() {
    List<String> out = new ArrayList<>();
    for (FileViewHolder h : holders()) {
      out.add(h.nameView.getText().toString());
    }
    return out;
  }

  FileViewHolder row(String name) {
    for (FileViewHolder h : holders()) {
      if (h.nameView.getText().toString().equals(name)) {
        return h;
      }
    }
    throw new AssertionError("no row " + name + " in " + names());
  }

  /** Opens the row's popup menu and clicks the item with that title. */
  void menu(String name, int title) {
    row(name).actionButton.performClick();
    // The popup's content holds the menu; find returns the first ListView in it.
    ListView lv = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
    String want = a.getString(title);
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      if (lv.getAdapter().getItem(i).toString().equals(want)) {
        // Clicks the position whose title text matches, with no view passed.
        lv.performItemClick(null, i, i);
        settle();
        return;
      }
    }
    throw new AssertionError("no menu item " + want);
  }

  /** Answers the picker request made last as the picker does: the folder, OriginPath and Position. */
  void pick(File folder) {
    // The activity started for a result most recently must be the picker.
    ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(FilePickerActivity.class.getName(), req.intent.getComponent().getClassName());
    Intent r = new Intent().setData(Uri.fromFile(folder));
    Uri origin = req.intent.getData();
    // Echoes the request's data as OriginPath and its Position extra, or -1 when it is absent.
    r.putExtra("OriginPath", origin == null ? null : origin.toString());
    r.putExtra("Position", req.intent.getIntExtra("Position", -1));
    shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, r);
    settle();
  }

  /** Picks item pos of a dropdown, as a tap in its list does. */
  static void choose(int id, int pos) {
    AutoCompleteTextView v = dialog().findViewById(id);
    // setText with filtering off writes the item without opening the dropdown, then the listener
    // is called as a tap would call it.
    v.setText(v.getAdapter().getItem(pos).toString(), false);
    v.getOnItemClickListener().onItemClick(null, v, pos, pos);
  }

  static String text(int id) {
    return ((TextView) dialog().findViewById(id)).getText().toString();
  }

  /** Makes archive name in the storage root holding these files (each holds its own name). */
  File archive(String name, String... entries) throws Exception {
    // The entries go into a new temporary folder outside the root, so only the archive lands in
    // the root.
    File src = tmp.newFolder();
    for (String e : entries) {
      File f = new File(src, e);
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), e.getBytes());
    }
    File out = new File(root, name);
    assertEquals('0', sz("a", out.getPath(), src + "/*").charAt(0));
    return out;
  }

  /** Runs 7zz with these arguments: its exit code, then what it printed. */
  static String sz(String... args) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList("/usr/bin/7zz"));
    cmd.addAll(Arrays.asList(args));
    // Merges stderr into stdout and closes stdin, so 7zz reads end of input instead of waiting at
    // a prompt.
    java.lang.Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    p.getOutputStream().close();
    String out = new String(p.getInputStream().readAllBytes());
    // Returns the exit code, a newline, then everything printed; a success starts with "0\n".
    return p.waitFor() + "\n" + out;
  }

  /**
   * Searches depth-first and returns the first match in child order, or null.
   */
  static <T> T find(View v, Class<T> type) {
    if (type.isInstance(v)) {
      return type.cast(v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        T t = find(((ViewGroup) v).getChildAt(i), type);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  static AlertDialog dialog() {
    Dialog d = ShadowDialog.getLatestDialog();
    // Returns null when the newest dialog is not an AlertDialog or is closed.
    return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
  }

  static String msg() {
    return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
  }

  static String title() {
    return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
  }

  /** Waits for the dialog titled res. */
  void await(int res) {
    // Checks for the title view first, since a dialog without a title has none.
    waitFor(() -> dialog() != null && dialog().findViewById(androidx.appcompat.R.id.alertTitle) != null
        && title().equals(a.getString(res)));
  }

  static void press(int which) {
    dialog().getButton(which).performClick();
    settle();
  }

  /** Waits until the snackbar shown last reads s. */
  void snack(String s) {
    try {
      // On a timeout, compares the texts once more, so the failure shows the expected and the
      // actual text instead of "timed out".
      waitFor(() -> s.equals(snack()));
    } catch (AssertionError e) {
      assertEquals(s, snack());
    }
  }

  /** The text of the snackbar shown last. */
  String snack() {
    List<TextView> found = new ArrayList<>();
    collect(a.getWindow().getDecorView(), found);
    // The text view found last in tree order is taken as the snackbar shown last.
    return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
  }

  private static void collect(View v, List<TextView> out) {
    if (v.getId() == com.google.android.material.R.id.snackbar_text) {
      out.add((TextView) v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collect(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }
}

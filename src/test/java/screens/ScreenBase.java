package screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.archive.FileUtils;
import app.browser.FileViewHolder;
import app.prefs.PrefsStore;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A storage root in a temporary folder, and ways to start and drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenBase {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  File root;
  Application app;

  @Before
  public void storage() throws Exception {
    app = RuntimeEnvironment.getApplication();
    root = tmp.newFolder("sd");
    org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    ShadowEnvironment.addExternalDir("sd");
    shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    // FileProvider's roots make the external cache folder, which Robolectric puts in the storage root.
    FileUtils.getMimeType(app, root);
    dropCache();
    PrefsStore.get(app).editor.putBoolean("has_shown_tips", true).commit();
  }

  void dropCache() {
    FileUtils.deleteRecursively(new File(root, app.getPackageName() + "-cache"));
  }

  File file(String path, String text) throws Exception {
    File f = new File(root, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** Runs 7zz in dir and returns its output. */
  static String sevenZip(File dir, String... args) {
    List<String> cmd = new ArrayList<>(List.of("7zz"));
    cmd.addAll(List.of(args));
    try {
      java.lang.Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
      return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  <T extends Activity> T start(Class<T> type, Intent intent) {
    return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
  }

  /** The file manager on the storage root, once it lists count entries. */
  FileManagerActivity fileManager(int count) {
    FileManagerActivity fm = start(FileManagerActivity.class, new Intent(Intent.ACTION_MAIN));
    waitFor(() -> fm.files.size() == count);
    return fm;
  }

  /** Opens the popup menu of the file manager's row name. */
  static void fmMenu(FileManagerActivity fm, String name) {
    RecyclerView rv = fm.binding.recyclerView;
    ((FileViewHolder) rv.getChildViewHolder(row(rv, R.id.nametext_archivemachine, name))).actionButton.performClick();
  }

  /** Runs the main looper, letting worker threads post, until cond holds (at most about 20 s). */
  static void waitFor(BooleanSupplier cond) {
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      if (cond.getAsBoolean()) {
        return;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("timed out");
  }

  static void settle() {
    int[] n = {0};
    waitFor(() -> ++n[0] > 10);
  }

  /** The rows a list shows, laid out. */
  static List<View> rows(RecyclerView rv) {
    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    rv.layout(0, 0, 480, 4000);
    List<View> out = new ArrayList<>();
    for (int i = 0; i < rv.getChildCount(); i++) {
      out.add(rv.getChildAt(i));
    }
    return out;
  }

  static List<String> names(RecyclerView rv, int nameId) {
    List<String> out = new ArrayList<>();
    for (View v : rows(rv)) {
      out.add(((TextView) v.findViewById(nameId)).getText().toString());
    }
    return out;
  }

  static View row(RecyclerView rv, int nameId, String name) {
    return rows(rv).get(names(rv, nameId).indexOf(name));
  }

  ListView popupList() {
    return find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
  }

  /** The titles of the popup menu shown last. */
  List<String> popupItems() {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < popupList().getAdapter().getCount(); i++) {
      out.add(popupList().getAdapter().getItem(i).toString());
    }
    return out;
  }

  /** Clicks the item titled title in the popup menu shown last. */
  void popup(int title) {
    int i = popupItems().indexOf(app.getString(title));
    popupList().performItemClick(null, i, i);
    settle();
  }

  static <T> T find(View v, Class<T> type) {
    if (type.isInstance(v)) {
      return type.cast(v);
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T t = find(((ViewGroup) v).getChildAt(i), type);
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  /** Hands view system-bar insets 1, 2, 3, 4 and returns the paddings of padded, left to right. */
  static List<Integer> insets(View view, View padded) {
    ViewCompat.dispatchApplyWindowInsets(view, new WindowInsetsCompat.Builder()
        .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
    return List.of(padded.getPaddingLeft(), padded.getPaddingTop(), padded.getPaddingRight(), padded.getPaddingBottom());
  }

  /** Clicks the toolbar's navigation button. */
  static void nav(Toolbar toolbar) {
    find(toolbar, ImageButton.class).performClick();
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Types text in the latest dialog's field with id field and presses its OK button. */
  static void answer(int field, String text) {
    ((EditText) dialog().findViewById(field)).setText(text);
    dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
  }

  /** The text of the snackbar shown last on the activity, or null. */
  static String snack(Activity a) {
    View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    return v == null ? null : ((TextView) v).getText().toString();
  }
}

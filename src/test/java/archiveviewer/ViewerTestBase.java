/*
 * Base for the viewer tests, run under Robolectric. It builds archives with the 7zz command in a
 * per-test temporary folder and starts ArchiveViewerActivity on an intent. It then waits with
 * idleUntil, which alternates idling the main looper and real sleeps so background work can
 * finish. Rows are read by laying out the RecyclerView, and the helpers also click popup menus,
 * dialog buttons and snackbars and fake the picker's results. A test calls start or open before
 * any helper that reads activity.
 */
package archiveviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.FilePickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class ViewerTestBase {
    /**
     * Each test gets its own folder for sources, archives and output. It is also set as external
     * storage below.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected ArchiveViewerActivity activity;
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume after setup.
     */
    protected ActivityController<ArchiveViewerActivity> controller;

    @Before
    public void grantStorage() throws Exception {
        // Clears the static snackbarManager field, so snackbar state it held in an earlier test
        // does not reach this one.
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        app = RuntimeEnvironment.getApplication();
        // Points external storage at the temporary folder, so storage paths the viewer uses
        // resolve inside it.
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        ShadowEnvironment.addExternalDir(tmp.getRoot().getPath());
    }

    /** Makes an archive of entries "path=text", or "dir/" for an empty folder, with 7zz. */
    protected File archive(String name, String... entries) throws Exception {
        File src = tmp.newFolder();
        for (String entry : entries) {
            // Splitting on the first "=" only lets the text itself contain "=". An entry with no
            // "=", such as "empty/", yields one part and becomes a folder.
            String[] pair = entry.split("=", 2);
            File file = new File(src, pair[0]);
            // Parent folders are made first so that nested paths like docs/sub/c.txt can be
            // written.
            file.getParentFile().mkdirs();
            if (pair.length == 1) {
                file.mkdirs();
            } else {
                Files.writeString(file.toPath(), pair[1]);
            }
        }
        File arc = new File(tmp.getRoot(), name);
        // Adding "." from inside src stores paths relative to it, so entries are named a.txt or
        // docs/b.txt without the source folder's name.
        sevenZip(src, "a", arc.getPath(), ".");
        return arc;
    }

    /** The arc with a.txt, docs/b.txt, docs/sub/c.txt and the empty folder empty. */
    protected File sample() throws Exception {
        return archive("my arc #1.7z", "a.txt=alpha", "docs/b.txt=bee", "docs/sub/c.txt=sea", "empty/");
    }

    /** Runs 7zz with args in dir and returns what it printed. */
    protected static String sevenZip(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("7zz"));
        cmd.addAll(List.of(args));
        // Errors are merged into stdout so the one stream holds all the text that is returned.
        java.lang.Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the process cannot block on a full
        // output pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** The names 7zz lists in arc, with password pw (or "" for none). */
    protected List<String> entries(File arc, String pw) throws Exception {
        List<String> names = new ArrayList<>();
        // -slt gives one "Key = value" line per property and -ba drops the header lines, so each
        // entry yields exactly one "Path = " line.
        for (String line : sevenZip(tmp.getRoot(), "l", "-slt", "-ba", "-p" + pw, arc.getPath()).split("\n")) {
            if (line.startsWith("Path = ")) {
                // 7 is the length of "Path = ", so only the entry path is kept.
                names.add(line.substring(7));
            }
        }
        return names;
    }

    protected ArchiveViewerActivity start(Intent intent) {
        // setup runs the activity through create, start and resume, so any intent-driven loading
        // has already begun when this returns.
        controller = Robolectric.buildActivity(ArchiveViewerActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Opens the archive as the file manager does and waits for its listing. */
    protected ArchiveViewerActivity open(File arc) {
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(arc)));
        loaded();
        return activity;
    }

    protected void loaded() {
        // Waits for progress to be hidden and the list to be shown. When currentItem is set, the
        // shown items must also equal its children, compared as sets so order does not matter.
        idleUntil(() -> activity.binding.progressView.getVisibility() == View.GONE
                && activity.binding.recyclerView.getVisibility() == View.VISIBLE
                && (activity.currentItem == null || new HashSet<>(activity.items)
                        .equals(new HashSet<>(activity.currentItem.getChildItems()))));
    }

    protected static void idleUntil(BooleanSupplier done) {
        // Gives up after 30 seconds of real time.
        long end = System.currentTimeMillis() + 30000;
        do {
            // Advances the main looper's clock by 20 ms so posted and delayed tasks run, then the
            // condition is checked. It is always checked at least once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives worker threads time to finish, since idling the looper
                // alone does not wait for them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** Lays out the list and returns its rows. */
    protected static List<View> rowViews(RecyclerView list) {
        // Runs pending main-thread work first, so adapter changes are reflected before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 1080 by 8000 pixel bounds lay out every row of these small lists. Only laid-out
        // children are returned, so rows that do not fit would be missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The rows' texts of view id (the name by default) in the listing or the search list. */
    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected List<String> rows() {
        return texts(activity.binding.recyclerView, R.id.nametext_archivemachine);
    }

    /** The card of the listing row that shows name. */
    protected View row(String name) {
        // If no row has that name, indexOf gives -1 and get throws.
        return rowViews(activity.binding.recyclerView).get(rows().indexOf(name));
    }

    protected void tap(String name) {
        row(name).performClick();
        // Runs the work the click posted, such as opening a folder or starting a load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the row's popup menu and clicks the item titled title. */
    protected void menu(String name, int title) {
        row(name).findViewById(R.id.buttonview_archivemachine).performClick();
        // The popup's items live in a ListView inside the latest popup window, found by a
        // depth-first search.
        ListView list = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(app.getString(title))) {
                // Clicks position i with a null view and i as the id.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + app.getString(title));
    }

    /**
     * Depth-first search in child order that returns the view itself if it matches, else the first
     * matching descendant, or null.
     */
    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static AlertDialog dialog() {
        // Null if no dialog was shown yet. The cast assumes the latest dialog is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog's button (AlertDialog.BUTTON_POSITIVE...) and lets the main looper run. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the snackbar with this text. */
    protected void snack(int text) {
        String want = app.getString(text);
        idleUntil(() -> {
            View v = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return v != null && want.equals(((TextView) v).getText().toString());
        });
    }

    /** The picker the viewer started, as its intent; fails if it started none. */
    protected Intent picker() {
        // Peeking leaves the request in place, so pickerReturns can call this again to match the
        // result to it.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the picker's result back to the viewer as FilePickerActivity returns it. */
    protected void pickerReturns(Intent result) {
        // Passing the request intent lets the shadow deliver the result with that request's code
        // to the viewer.
        shadowOf(activity).receiveResult(picker(), Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result FilePickerActivity returns in folder mode. */
    protected static Intent folder(File dir) {
        return new Intent().setData(Uri.fromFile(dir));
    }

    /** The result FilePickerActivity returns in add mode. */
    protected static Intent files(String password, String method, File... files) {
        // Absolute paths go under "files", next to the password and method extras the viewer reads
        // in add mode.
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        return new Intent().putStringArrayListExtra("files", paths)
                .putExtra("encryptPasswd", password).putExtra("encryptMethod", method);
    }
}

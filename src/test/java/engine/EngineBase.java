/*
 * Starts the real file manager activity under Robolectric, on a storage root in a temporary folder
 * with all-files access granted. It then offers the steps the engine tests repeat: writing input
 * files, creating archives through ZipHelper, extracting through FileUtils with the activity's
 * progress dialog and snackbar, and listing entries through ArchiveReader. Worker threads and the
 * main looper meet in idle, which runs the looper in 50 ms slices until a condition holds.
 * startExtract must come before finish, because it records the snackbar already on screen.
 */
package engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.archive.FileUtils;
import app.browser.FileManagerDispatcher;
import app.prefs.PrefsStore;
import app.reader.ArchiveReader;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.archive.IUICallback;
import com.gallavik.archiver.archive.ZipHelper;
import com.gallavik.archiver.data.ArcItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** A file manager on a storage root in a temporary folder, and the engine's usual steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The temporary "sd" folder that is set as external storage; every test path is relative to
     * it.
     */
    protected File root;
    protected FileManagerActivity activity;
    /**
     * The snackbar text view that was present when the latest extraction started, so that finish
     * waits for a new one instead of returning an old message.
     */
    private TextView shown;

    @Before
    public void startFileManager() throws Exception {
        root = tmp.newFolder("sd");
        // Sets the static snackbarManager singleton to null, so this test's snackbars are not
        // queued by an instance left over from an earlier test.
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.addExternalDir(root.getPath());
        // Grants MANAGE_EXTERNAL_STORAGE for the app's uid through the shadowed AppOpsManager
        // before the activity starts, so it can list the root.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PrefsStore.get(app).editor.putBoolean("has_shown_tips", true).commit();
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // setup() can return before a folder is open; a non-null currentDir marks the file manager
        // as ready.
        idle(() -> activity.currentDir != null);
    }

    protected File write(String path, String text) throws Exception {
        File f = new File(root, path);
        // Creates missing parent folders, so nested paths such as "in/d/c.txt" work.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    protected static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }

    /** Creates root/name; a password on a .7z also encrypts its headers. */
    protected File create(String name, String type, String password, String volume,
            File... files) {
        File out = new File(root, name);
        // The same fixed options go into every call. A nonzero return fails the test with the
        // archive name and the code in the message.
        int ret = ZipHelper.createArchive(out.getPath(), type, true, 2, "", 1, "", password,
                volume, Arrays.asList(files), new IUICallback(null));
        assertTrue(name + ": " + ret, ret == 0);
        return out;
    }

    /** Starts an extraction as the row menu's "extract here" does; returns its progress dialog. */
    protected Dialog startExtract(File archive, File dest) {
        // Records the snackbar already under the window before starting, so that finish can tell
        // the new result apart from it.
        shown = snackbar(activity.getWindow().getDecorView());
        FileUtils.extractArchive(activity.binding.appBar, archive.getPath(), dest.getPath(),
                new FileManagerDispatcher(activity, 2));
        // The newest dialog is the progress dialog opened by extractArchive.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the progress dialog to close and returns the text of the snackbar shown then. */
    protected String finish(Dialog progress) {
        View decor = activity.getWindow().getDecorView();
        // The wait ends when the progress dialog is closed and a snackbar other than the recorded
        // one is showing.
        idle(() -> !progress.isShowing() && snackbar(decor) != null && snackbar(decor) != shown);
        return snackbar(decor).getText().toString();
    }

    protected String extract(File archive, File dest) {
        return finish(startExtract(archive, dest));
    }

    /**
     * Adds each item's path depth-first and descends into directories. The TreeSet keeps the paths
     * sorted and drops duplicates, so a folder "d" holding c.txt yields "d" and "d/c.txt".
     */
    protected static TreeSet<String> paths(ArcItem folder, TreeSet<String> into) {
        for (ArcItem item : folder.getChildItems()) {
            into.add(item.getFilePath());
            if (item.isDir) {
                paths(item, into);
            }
        }
        return into;
    }

    protected TreeSet<String> list(String archive) {
        ArchiveReader reader = new ArchiveReader(archive);
        // load runs on this thread, so the item tree is complete when paths walks it.
        reader.load(activity.binding.appBar, null);
        return paths((ArcItem) reader.rootItem, new TreeSet<>());
    }

    protected static void idle(BooleanSupplier done) {
        // The deadline is 60 s, that is 60_000_000_000 ns, from now.
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            // Runs 50 ms of main-looper time so that work posted by worker threads executes, then
            // sleeps 10 ms of real time so those threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if the condition still does not hold once the deadline has passed.
        assertTrue(done.getAsBoolean());
    }

    /** The shown dialog holding a view with this id, or null. */
    protected static AlertDialog dialog(int viewId) {
        // Scans every dialog shown so far, skips closed ones and returns the first that holds the
        // view id. A dialog is therefore found by its content, not by the order it opened in.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    protected static AlertDialog awaitDialog(int viewId) {
        idle(() -> dialog(viewId) != null);
        // Looks the dialog up again after waiting, because idle returns nothing.
        return dialog(viewId);
    }

    protected static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs the main looper so the click's posted work takes effect before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text view of the newest snackbar under view, or null. */
    protected static TextView snackbar(View view) {
        TextView found = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView s = snackbar(group.getChildAt(i));
                // A later match replaces an earlier one, so the last snackbar text in tree order
                // is returned.
                found = s != null ? s : found;
            }
        }
        return found;
    }
}

/*
 * Sorts files by name extension and opens them with a suitable activity or app. isArchive and
 * isNotInPrimaryArchives lowercase the name, drop one trailing ".001" and look up the text from
 * the last dot in the full or primary extension map. openFile sends archives, small text-like
 * files and images to the app's own viewers and passes anything else to openFileWithChooser. That
 * method either starts an APK install or shows a system chooser. When install permission is
 * missing it parks the APK's Uri in pendingInstallUri, and a later installPendingPackage call
 * consumes and clears it.
 */
package app.archive;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.ArchiveViewerActivity;
import com.gallavik.archiver.activity.ImageViewerActivity;
import com.gallavik.archiver.activity.TextViewerActivity;

import java.io.File;
import java.util.HashMap;

public abstract class ArchiveFileUtils {

    /**
     * Only containsKey is used on these maps here, so only a key's presence matters and the
     * numbers are just ordinals; keys must be lowercase and start with a dot because lookups use
     * the lowercased text from the last dot.
     */
    public static final HashMap<String, Integer> archiveExtensions;
    /**
     * Every key here is also in archiveExtensions, but some archive types, such as ".rar" and
     * ".iso", are left out.
     */
    public static final HashMap<String,Integer> primaryArchiveExtensions;

    // APK waiting until installs from unknown sources are allowed
    public static Uri pendingInstallUri = null;

    static {
        archiveExtensions = new HashMap<>();
        archiveExtensions.put(".7z", 1);
        archiveExtensions.put(".zip", 2);
        archiveExtensions.put(".rar", 3);
        archiveExtensions.put(".tar", 4);
        archiveExtensions.put(".xz", 5);
        archiveExtensions.put(".gz", 6);
        archiveExtensions.put(".bz", 7);
        archiveExtensions.put(".bz2", 8);
        archiveExtensions.put(".bzip2", 9);
        archiveExtensions.put(".tgz", 10);
        archiveExtensions.put(".tbz", 11);
        archiveExtensions.put(".tbz2", 12);
        archiveExtensions.put(".ar", 13);
        archiveExtensions.put(".arj", 14);
        archiveExtensions.put(".cab", 15);
        archiveExtensions.put(".chm", 16);
        archiveExtensions.put(".jar", 17);
        archiveExtensions.put(".deb", 18);
        archiveExtensions.put(".dmg", 19);
        archiveExtensions.put(".rpm", 20);
        archiveExtensions.put(".cpio", 21);
        archiveExtensions.put(".img", 22);
        archiveExtensions.put(".iso", 23);
        archiveExtensions.put(".wim", 24);
        archiveExtensions.put(".z", 25);
        archiveExtensions.put(".zst", 26);
        archiveExtensions.put(".lz", 27);
        archiveExtensions.put(".lza", 28);
        archiveExtensions.put(".lzh", 29);
        archiveExtensions.put(".lzo", 30);
        archiveExtensions.put(".lzma", 31);
        archiveExtensions.put(".xar", 32);
        archiveExtensions.put(".zipx", 33);
        primaryArchiveExtensions = new HashMap<>();
        primaryArchiveExtensions.put(".7z", 1);
        primaryArchiveExtensions.put(".zip", 2);
        primaryArchiveExtensions.put(".tar", 3);
        primaryArchiveExtensions.put(".xz", 4);
        primaryArchiveExtensions.put(".gz", 5);
        primaryArchiveExtensions.put(".bz", 6);
        primaryArchiveExtensions.put(".bz2", 7);
        primaryArchiveExtensions.put(".bzip2", 8);
        primaryArchiveExtensions.put(".tgz", 9);
        primaryArchiveExtensions.put(".tbz", 10);
        primaryArchiveExtensions.put(".tbz2", 11);
        primaryArchiveExtensions.put(".wim", 12);
        primaryArchiveExtensions.put(".zipx", 13);

    }

    /**
     * Returns at once if nothing is pending. On Android O and later, if install permission is
     * still not granted, the pending Uri is dropped, so the user has to open the APK again.
     */
    public static void installPendingPackage(AppCompatActivity act) {
        if (pendingInstallUri == null) {
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                &&
                !act.getPackageManager().canRequestPackageInstalls())
        {
            // Still no permissions
            pendingInstallUri = null;
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(pendingInstallUri);
        // The Uri comes from FileProvider, so the installer needs a read grant to open the content
        // Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        act.startActivity(intent);
        pendingInstallUri = null;
    }


    /**
     * Example: "Backup.TAR.001" becomes "backup.tar", its extension ".tar" is primary, so the
     * result is false; "data.rar" gives true, and a name with no dot also gives true.
     */
    public static boolean isNotInPrimaryArchives(String filename) {
        String filenameL = filename.toLowerCase();
        String ext = null;
        // Only a trailing ".001" is stripped, so a part such as "x.zip.002" keeps ".002" as its
        // extension and does not match.
        if (filenameL.endsWith(".001")) {
            filenameL = filenameL.substring(0, filenameL.length() - 4);
        }
        // lastIndexOf takes only the final extension, so "a.tar.gz" is looked up as ".gz"; a name
        // like ".zip" gives position 0 and still matches.
        int pos = filenameL.lastIndexOf(".");
        if (pos == -1) {
            return true;
        } else {
            ext = filenameL.substring(pos);
        }
        return !primaryArchiveExtensions.containsKey(ext);
    }

    /**
     * Same extension logic as isNotInPrimaryArchives, but against the full map, and a name without
     * a dot counts as not an archive.
     */
    public static boolean isArchive(String filename) {
        String filenameL = filename.toLowerCase();
        String ext = null;
        if (filenameL.endsWith(".001")) {
            filenameL = filenameL.substring(0, filenameL.length() - 4);
        }
        int pos = filenameL.lastIndexOf(".");
        if (pos == -1) {
            return false;
        } else {
            ext = filenameL.substring(pos);
        }
        return archiveExtensions.containsKey(ext);
    }

    public static void openFile(View view, File f) {
        Context ctx = view.getContext();
        // Archives go to the app's own viewer with a plain file Uri, so no FileProvider lookup is
        // needed for them.
        if(isArchive(f.getName())) {
            Intent intent = new Intent(ctx, ArchiveViewerActivity.class);
            intent.setData(Uri.fromFile(f));
            ctx.startActivity(intent);
            return;
        }
        String type = null;
        // The do/while(false) lets each break skip straight to the chooser fallback below.
        do {
            try {
                // The authority is the package name plus ".provider"; any exception here, for
                // example from a file outside the provider's paths, falls back to the chooser.
                Uri furi = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", f);
                type = ctx.getContentResolver().getType(furi);
            } catch (Exception e) {
                break;
            }
            if (type == null)
                break;
            // A substring test on the MIME type, so "application/json" qualifies; text larger than
            // 1024 * 512 = 524,288 bytes goes to the chooser instead.
            if ((type.contains("text") || type.contains("json") || type.contains("javascript"))
                    && f.length() <= 1024 * 512) {
                Intent intent = new Intent(ctx, TextViewerActivity.class);
                intent.setData(Uri.fromFile(f));
                ctx.startActivity(intent);
                return;
            }
            // Images have no size limit, unlike text.
            if (type.contains("image/")) {
                Intent intent = new Intent(ctx, ImageViewerActivity.class);
                intent.setData(Uri.fromFile(f));
                ctx.startActivity(intent);
                return;
            }
        } while(false);
        openFileWithChooser(view, f);
    }

    /**
     * The APK test uses the file name, case-insensitively, not the resolved MIME type.
     */
    public static void openFileWithChooser(View view, File f) {
        try {
            Uri furi = FileProvider.getUriForFile(view.getContext(), view.getContext().getPackageName() + ".provider", f);
            String type = view.getContext().getContentResolver().getType(furi);
            if(f.getName().toLowerCase().endsWith(".apk")) {
                // Without permission, the unknown-sources settings screen is opened and the Uri is
                // kept in pendingInstallUri; nothing is installed until installPendingPackage
                // runs.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        &&
                        !view.getContext().getPackageManager().canRequestPackageInstalls()) {
                    Intent stupidity = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    view.getContext().startActivity(stupidity);
                    pendingInstallUri = furi;
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(furi);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                view.getContext().startActivity(intent);
                return;
            }
            Intent internal = new Intent(Intent.ACTION_VIEW);
            // The type may be null if the resolver does not know the file, and then the intent
            // carries the Uri without a type.
            internal.setDataAndType(furi, type);
            internal.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser is given an empty title.
            internal = Intent.createChooser(internal, "");
            view.getContext().startActivity(internal);
        } catch(Exception e) {
            Snackbar.make(view, view.getResources().getText(R.string.failed_open_with), 0).show();
            return;
        }
    }
}

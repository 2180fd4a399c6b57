/*
 * Static helpers behind the file browser's actions: dialog launchers that start background work, a
 * copy and move engine, recursive listing and deletion, sorting, size formatting, MIME-based icons
 * and a properties dialog. copyFiles, moveFiles and extractArchive show a non-cancelable progress
 * dialog and start a FileTransferThread, which calls copyTree and the delete helpers off the UI
 * thread. copyTree posts progress through a ProgressPoster and, on a name clash, posts a dialog
 * runnable and blocks on the poster's monitor until woken.
 */
package app.archive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.archiver.ui.ArchiveActionDialogListener;
import app.browser.NameMatchFileFilter;
import app.prefs.PrefsStore;
import app.sort.FileComparator;
import app.task.FileTask;

import com.gallavik.archiver.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public abstract class FileUtils
{
    /**
     * Raw map from sourcePath + destPath, plain concatenation, to an Integer choice. copyTree
     * reads it before each prompt, treating 1 as copy over and 3 as skip, and removes the key at
     * the start and end of a run.
     */
    public static final HashMap pendingChoices = new HashMap();

    /**
     * Returns at once; FileTransferThread mode 1 copies without deleting the source, and the
     * listener hears the result later.
     */
    public static void copyFiles(View view, String source, String destDir, OperationListener listener)
    {
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_progress, null);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.copying);
        builder.setView(inflate);
        builder.setCancelable(false);
        new FileTransferThread(view, source, destDir, inflate, builder.show(), listener, 1).start();
    }

    /**
     * Percentages cover the whole job, not this file: progress is the byte count done before this
     * file and maxProgress the job total. Example: maxProgress 1000, progress 400, after 100 bytes
     * read the value is 50. A post happens only when the value rises, so about one per percent at
     * most; with maxProgress 0 nothing is posted here.
     */
    public static boolean copyFile(String srcPath, String dstPath, long maxProgress, long progress, ProgressPoster progressPoster)
    {
        try (FileInputStream fileInputStream = new FileInputStream(srcPath);
             FileOutputStream fileOutputStream = new FileOutputStream(dstPath))
        {
            final String shortPath = srcPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
            final byte[] buffer = new byte[4096];
            long copied = 0L;
            // Starting from the job's current percent means the first post comes only once this
            // file pushes it higher.
            int lastPercent = maxProgress == 0L ? 100 : (int)(progress * 100L / maxProgress);
            while (true)
            {
                final int read = fileInputStream.read(buffer);
                // read returns -1 at end of file; with a non-empty buffer it does not return 0.
                if (read <= 0)
                {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                copied += read;
                int percent;
                if (maxProgress == 0L)
                {
                    percent = 100;
                }
                else
                {
                    percent = (int)((progress + copied) * 100L / maxProgress);
                }
                if (percent > lastPercent)
                {
                    progressPoster.postProgress(shortPath, percent);
                    lastPercent = percent;
                }
            }
            // The explicit close is repeated by try-with-resources, which has no effect on an
            // already closed stream.
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    /**
     * Copies every regular file under sourcePath into destPath, keeping the source's own name as
     * the top folder; with handleExist true it then removes the sources, making it a move. Must
     * run off the UI thread, because a clash blocks this thread until a dialog on the UI thread
     * answers. Returns false on empty paths, a move into the source, a folder that cannot be made,
     * a failed copy, cancel, interruption or an unknown choice; files already copied then stay.
     */
    public static boolean copyTree(View anchorView, String sourcePath, String destPath, boolean handleExist, ProgressPoster progressPoster)
    {
        if (sourcePath == null || sourcePath.isEmpty())
        {
            return false;
        }
        if (destPath == null || destPath.isEmpty())
        {
            return false;
        }
        final File file = new File(sourcePath);
        // A move into the source itself or a folder below it would delete the copies with it.
        if (handleExist && (new File(destPath).getAbsolutePath() + File.separator).startsWith(file.getAbsolutePath() + File.separator))
        {
            return false;
        }
        // Only regular files come back, so empty folders are not recreated at the destination.
        final ArrayList<File> allFiles = listAllFiles(file);
        long totalSize = 0L;
        for (File entry : allFiles)
        {
            totalSize += entry.length();
        }
        // A choice remembered by an earlier copy that did not finish does not apply to this one.
        pendingChoices.remove(sourcePath + destPath);
        // Files left alone; a move keeps their sources.
        final ArrayList<File> skippedFiles = new ArrayList<File>();
        long copiedSize = 0L;
        for (File srcFile : allFiles)
        {
            // Used as is only when the source has no parent, such as the root "/".
            File dstFile = new File(destPath, srcFile.getPath());
            if (file.getParent() != null)
            {
                // Cuts the source's parent off each path, so the source's own name stays. Example:
                // source "/sdcard/A", file "/sdcard/A/x/y.txt" and destination "/sdcard/B" give
                // "/sdcard/B/A/x/y.txt"; a single file "/sdcard/f.txt" gives "/sdcard/B/f.txt".
                dstFile = new File(destPath + srcFile.getAbsolutePath().substring(file.getParent().length()));
            }
            final File parentFile = dstFile.getParentFile();
            // Missing folders are made as needed; failing to make one aborts the whole run.
            if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs())
            {
                return false;
            }
            final String shortPath = srcFile.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
            // Into the folder it is already in: the file is its own destination and stays as it is.
            if (dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath()))
            {
                skippedFiles.add(srcFile);
                copiedSize += srcFile.length();
                continue;
            }
            if (!dstFile.exists())
            {
                if (!copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), totalSize, copiedSize, progressPoster))
                {
                    return false;
                }
                copiedSize += srcFile.length();
                // Cumulative by bytes: with 2000 bytes in total and 500 handled, 25 is posted.
                progressPoster.postProgress(shortPath, totalSize == 0L ? 100 : (int)(100L * copiedSize / totalSize));
                continue;
            }
            final int[] choice = new int[1];
            // A saved 1 copies over the existing file without asking and a saved 3 skips it; any
            // other saved value leads to the prompt.
            final Integer savedChoice = (Integer)pendingChoices.get(sourcePath + destPath);
            if (savedChoice != null && savedChoice.intValue() == 1)
            {
                if (!copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), totalSize, copiedSize, progressPoster))
                {
                    return false;
                }
                copiedSize += srcFile.length();
                progressPoster.postProgress(shortPath, totalSize == 0L ? 100 : (int)(100L * copiedSize / totalSize));
                continue;
            }
            if (savedChoice != null && savedChoice.intValue() == 3)
            {
                skippedFiles.add(srcFile);
                srcFile.getAbsolutePath();
                dstFile.getAbsolutePath();
                copiedSize += srcFile.length();
                progressPoster.postProgress(shortPath, totalSize == 0L ? 100 : (int)(100L * copiedSize / totalSize));
                continue;
            }
            // Ask the user how to handle the existing file and wait for the answer
            anchorView.post(new FileInfoDialogRunnable(anchorView, dstFile, srcFile, choice, sourcePath, destPath, progressPoster));
            synchronized (progressPoster)
            {
                try
                {
                    progressPoster.wait();
                }
                catch (InterruptedException ex)
                {
                    return false;
                }
            }
            // 0 and 1 copy over the existing file, 2 and 3 skip it, and 5 or any other value stops
            // the run. choice[0] starts at 0, so a wake-up without an answer copies over.
            final int selected = choice[0];
            if (selected == 5)
            {
                return false;
            }
            if (selected != 1 && selected != 0)
            {
                if (selected != 3 && selected != 2)
                {
                    return false;
                }
                // Skipped files count as done for progress and keep their sources in a move.
                skippedFiles.add(srcFile);
                srcFile.getAbsolutePath();
                dstFile.getAbsolutePath();
                copiedSize += srcFile.length();
                int percent;
                if (totalSize == 0L)
                {
                    percent = 100;
                }
                else
                {
                    percent = (int)(100L * copiedSize / totalSize);
                }
                progressPoster.postProgress(shortPath, percent);
                continue;
            }
            if (!copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), totalSize, copiedSize, progressPoster))
            {
                return false;
            }
            copiedSize += srcFile.length();
            progressPoster.postProgress(shortPath, totalSize == 0L ? 100 : (int)(100L * copiedSize / totalSize));
        }
        // Cleared again so a saved answer cannot carry into a later run on the same pair.
        pendingChoices.remove(sourcePath + destPath);
        // The source is deleted only after every file has been handled; skipped files keep
        // theirs, so then only the moved files' sources go.
        if (handleExist && skippedFiles.isEmpty() && !deleteRecursively(file))
        {
            return false;
        }
        // Only the moved regular files are removed here; their folders stay, as do the skipped
        // files, and deleteFile's result is ignored.
        if (handleExist && !skippedFiles.isEmpty())
        {
            for (File moved : allFiles)
            {
                if (!skippedFiles.contains(moved))
                {
                    deleteFile(moved);
                }
            }
        }
        return true;
    }

    /**
     * Reads the File from view's tag. The shown path has the external storage prefix cut off, e.g.
     * "/storage/emulated/0/Docs/a.txt" becomes "/Docs/a.txt" when that is the storage root. Only
     * the OK button acts, through ArchiveActionDialogListener.
     */
    public static void confirmDelete(View view, OperationListener listener)
    {
        final File file = (File)view.getTag();
        final String shortPath = file.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.delete_file_q);
        final String message = view.getContext().getString(R.string.delete_dialog_msg, shortPath);
        builder.setMessage(message);
        final ArchiveActionDialogListener archiveActionDialogListener = new ArchiveActionDialogListener(view, file, listener);
        builder.setPositiveButton(R.string.okButtonText, archiveActionDialogListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * File.delete removes only files and empty folders; a SecurityException or other exception
     * becomes false.
     */
    public static boolean deleteFile(File file)
    {
        try
        {
            return file.delete();
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Deletes the regular files one by one, posting the cumulative share of bytes removed, then
     * lets deleteRecursively take the emptied folders. Example: files of 300 and 700 bytes post 30
     * then 100. The first file that cannot be deleted stops the run with false, leaving earlier
     * deletions done.
     */
    public static boolean deleteWithProgress(File srcFile, ProgressPoster progressPoster)
    {
        final ArrayList<File> allFiles = listAllFiles(srcFile);
        long totalSize = 0L;
        for (File entry : allFiles)
        {
            totalSize += entry.length();
        }
        long deletedSize = 0L;
        for (File file : allFiles)
        {
            final String shortPath = file.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
            file.getAbsolutePath();
            deletedSize += file.length();
            if (!deleteFile(file))
            {
                return false;
            }
            progressPoster.postProgress(shortPath, totalSize == 0L ? 100 : (int)(100L * deletedSize / totalSize));
        }
        // For a single file, the file is already gone here and deleteRecursively returns true for
        // a missing path.
        return deleteRecursively(srcFile);
    }

    /**
     * Children go first because File.delete only removes empty folders. A missing path counts as
     * success; a folder whose listing returns null is deleted directly; a failed child does not
     * stop its siblings, but the folder is then left and false returned.
     */
    public static boolean deleteRecursively(File file)
    {
        if (!file.exists())
        {
            return true;
        }
        if (file.isDirectory())
        {
            final File[] listFiles = file.listFiles();
            if (listFiles == null)
            {
                return deleteFile(file);
            }
            final int length = listFiles.length;
            int failed = 0;
            for (int i = 0; i < length; ++i)
            {
                if (!deleteRecursively(listFiles[i]))
                {
                    failed = 1;
                }
            }
            if (failed != 0 || !deleteFile(file))
            {
                return false;
            }
        }
        else if (!deleteFile(file))
        {
            return false;
        }
        return true;
    }

    /**
     * Mode 2 is neither 0 nor 1, so FileTransferThread takes its extraction branch.
     */
    public static void extractArchive(View view, String source, String destDir, OperationListener listener)
    {
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_progress, null);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.extracting);
        builder.setView(inflate);
        builder.setCancelable(false);
        new FileTransferThread(view, source, destDir, inflate, builder.show(), listener, 2).start();
    }

    /**
     * Maps the stored "file_sort_basis" value to a FileComparator kind: 5 gives 12, 4 gives 13, 3
     * gives 14, 2 gives 15, 1 gives 16, and 0, a missing value or anything else gives 17.
     */
    public static Comparator getSortComparator(Context context)
    {
        final int sortBasis = PrefsStore.get(context).preferences.getInt("file_sort_basis", 0);
        if (sortBasis == 5)
        {
            return new FileComparator(12);
        }
        if (sortBasis == 4)
        {
            return new FileComparator(13);
        }
        if (sortBasis == 3)
        {
            return new FileComparator(14);
        }
        if (sortBasis == 2)
        {
            return new FileComparator(15);
        }
        if (sortBasis == 1)
        {
            return new FileComparator(16);
        }
        return new FileComparator(17);
    }

    /**
     * Divides by 1024 until the value is below 1024 and rounds half-up to two places through the
     * decimal string, e.g. 1536 gives "1.50KB". Below 1024 the raw double is printed, so 512 gives
     * "512.0B", and 1024 TB or more stays in TB.
     */
    public static String formatSize(double value)
    {
        final double kilo = value / 1024.0;
        if (kilo < 1.0)
        {
            return value + "B";
        }
        final double mega = kilo / 1024.0;
        if (mega < 1.0)
        {
            return new BigDecimal(Double.toString(kilo)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        final double giga = mega / 1024.0;
        if (giga < 1.0)
        {
            return new BigDecimal(Double.toString(mega)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        final double tera = giga / 1024.0;
        if (tera < 1.0)
        {
            return new BigDecimal(Double.toString(giga)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(Double.toString(tera)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }

    public static String getMimeType(Context context, File file)
    {
        try
        {
            // The content URI comes from FileProvider with authority package name + ".provider";
            // getType may return null, and any exception, such as a file outside the provider's
            // paths, gives "".
            return context.getContentResolver().getType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Folders and archives are recognised before any MIME lookup. A null or empty MIME type ends
     * at the generic icon; "application/xml" counts as text and APKs are matched by their exact
     * MIME type.
     */
    public static int getFileIconRes(Context context, File file)
    {
        if (file.isDirectory())
        {
            return R.drawable.ic_folder;
        }
        if (ArchiveFileUtils.isArchive(file.getPath()))
        {
            return R.drawable.ic_archive;
        }
        final String mimeType = getMimeType(context, file);
        file.toString();
        if (mimeType == null)
        {
            return R.drawable.ic_file;
        }
        final String lowerCase = mimeType.toLowerCase();
        if (lowerCase.startsWith("video/"))
        {
            return R.drawable.ic_video;
        }
        if (lowerCase.startsWith("audio/"))
        {
            return R.drawable.ic_audio;
        }
        if (lowerCase.startsWith("image/"))
        {
            return R.drawable.ic_image;
        }
        if (lowerCase.startsWith("text/") || lowerCase.equals("application/xml"))
        {
            return R.drawable.ic_text;
        }
        if (lowerCase.equals("application/vnd.android.package-archive"))
        {
            return R.drawable.ic_apk;
        }
        return R.drawable.ic_file;
    }

    /**
     * Depth-first list of regular files only; a folder whose listing is null adds nothing, and a
     * path that does not exist is not a directory, so it is returned as the single entry.
     */
    public static ArrayList listAllFiles(File file)
    {
        final ArrayList<File> list = new ArrayList<File>();
        if (file.isDirectory())
        {
            final File[] listFiles = file.listFiles();
            if (listFiles != null)
            {
                final int length = listFiles.length;
                int i = 0;
                while (i < length)
                {
                    list.addAll(listAllFiles(listFiles[i]));
                    ++i;
                }
            }
        }
        else
        {
            list.add(file);
        }
        return list;
    }

    /**
     * Mode 0 is the move branch of FileTransferThread.
     */
    public static void moveFiles(View view, String source, String destDir, OperationListener listener)
    {
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_progress, null);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.moving);
        builder.setView(inflate);
        builder.setCancelable(false);
        new FileTransferThread(view, source, destDir, inflate, builder.show(), listener, 0).start();
    }

    /**
     * Same layout as the folder dialog; the 1 passed to NewItemDialogListener differs from the
     * folder dialog's 0.
     */
    public static void showNewFileDialog(View view, File file, OperationListener listener)
    {
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_textinput, null);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.new_file);
        builder.setView(inflate);
        builder.setPositiveButton(R.string.okButtonText, new NewItemDialogListener(inflate, file, view, listener, 1));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public static void showNewFolderDialog(View view, File file, OperationListener listener)
    {
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_textinput, null);
        ((TextInputLayout)inflate.findViewById(R.id.textField)).setHint(R.string.dialog_title);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.action_create_new_folder);
        builder.setView(inflate);
        builder.setPositiveButton(R.string.okButtonText, new NewItemDialogListener(inflate, file, view, listener, 0));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    public static void showRenameDialog(View view, File file, OperationListener listener)
    {
        // The text field is filled from the file argument, while the listener acts on the File in
        // view's tag.
        final File tag = (File)view.getTag();
        final View inflate = View.inflate(view.getContext(), R.layout.dialog_textinput, null);
        final EditText nameInput = (EditText)inflate.findViewById(R.id.nametext_archivemachine);
        nameInput.setText(file.getName());
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
        builder.setTitle(R.string.rename);
        builder.setView(inflate);
        builder.setPositiveButton(R.string.okButtonText, new NewItemDialogListener(nameInput, tag, view, listener));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Pre-order: a matching folder comes before its contents, and each level's children are sorted
     * with FileComparator(18). Unlike listAllFiles, folders can be in the result.
     */
    public static ArrayList listFilesFiltered(File file, NameMatchFileFilter nameMatchFileFilter)
    {
        final ArrayList<File> list = new ArrayList<File>();
        if (file.isDirectory())
        {
            if (nameMatchFileFilter.accept(file))
            {
                list.add(file);
            }
            final File[] listFiles = file.listFiles();
            if (listFiles != null)
            {
                Arrays.sort(listFiles, new FileComparator(18));
                final int length = listFiles.length;
                int i = 0;
                while (i < length)
                {
                    list.addAll(listFilesFiltered(listFiles[i], nameMatchFileFilter));
                    ++i;
                }
            }
        }
        else if (nameMatchFileFilter.accept(file))
        {
            list.add(file);
        }
        return list;
    }

    public static void showFileInfo(final View anchorView, final File file)
    {
        final View inflate = View.inflate(anchorView.getContext(), R.layout.dialog_file_info, null);
        ((ImageView)inflate.findViewById(R.id.iconview_archivemachine)).setImageResource(getFileIconRes(anchorView.getContext(), file));
        ((TextView)inflate.findViewById(R.id.nametext_archivemachine)).setText((CharSequence)file.getName());
        ((TextView)inflate.findViewById(R.id.infoModifiedDate)).setText((CharSequence)new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Long.valueOf(file.lastModified())));
        final TextView pathView = (TextView)inflate.findViewById(R.id.infoFullPath);
        final String absolutePath = file.getAbsolutePath();
        String replace;
        if (absolutePath == null)
        {
            replace = null;
        }
        else
        {
            replace = absolutePath.replace(Environment.getExternalStorageDirectory().toString(), "");
        }
        pathView.setText((CharSequence)replace);
        final TextView sizeView = (TextView)inflate.findViewById(R.id.infoSize);
        // Shown first: formatSize(0.0) gives "0.0B", and the count field shows the unknown string.
        sizeView.setText((CharSequence)formatSize(0.0));
        final TextView countView = (TextView)inflate.findViewById(R.id.infoMd5);
        countView.setText(R.string.unknown);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(anchorView.getContext());
        builder.setTitle(R.string.fileProperties);
        builder.setView(inflate);
        builder.setPositiveButton(R.string.okButtonText, null);
        builder.show();
        // Size and item count are computed in the background
        new Thread(new FileTask(file, anchorView, countView, sizeView, 3)).start();
    }
}

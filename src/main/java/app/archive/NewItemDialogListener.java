/*
 * Handles the OK button of the new-folder, new-file and rename dialogs by reading the typed name
 * and starting a worker thread. The numbering is crossed over: this listener's mode 0 (folder)
 * starts ArchiveCommandThread in its mode 1, and mode 1 (file) starts it in mode 0. Mode 2 hands
 * the file's parent directory and the new name to FileOpThread.
 */
package app.archive;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import com.gallavik.archiver.R;

public final class NewItemDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Dialog layout holding the name field in modes 0 and 1; in rename mode, the view passed to
     * FileOpThread.
     */
    public final View dialogView;
    public final File file;
    /**
     * View passed on to ArchiveCommandThread in modes 0 and 1; the EditText with the new name in
     * rename mode.
     */
    public final View inputField;
    public final OperationListener listener;

    // Constructor for creating a folder (0) or a file (1)
    public NewItemDialogListener(View dialogView, File file, View secondField, OperationListener spStrategy, int mode) {
        this.mode = mode;
        this.dialogView = dialogView;
        this.file = file;
        this.inputField = secondField;
        this.listener = spStrategy;
    }

    // Constructor for rename (2)
    public NewItemDialogListener(EditText secondEditText, File spStrategy, View file, OperationListener editText) {
        this.mode = 2;
        this.inputField = secondEditText;
        this.file = spStrategy;
        this.dialogView = file;
        this.listener = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // Create new folder
                String folderName = String.valueOf(((EditText) this.dialogView.findViewById(R.id.nametext_archivemachine)).getText());
                new ArchiveCommandThread(
                    this.file,
                    folderName,
                    this.inputField,
                    this.listener,
                    1
                ).start();
                break;
            case 1:
                // Create new file
                String fileName = String.valueOf(((EditText) this.dialogView.findViewById(R.id.nametext_archivemachine)).getText());
                new ArchiveCommandThread(
                    this.file,
                    fileName,
                    this.inputField,
                    this.listener,
                    0
                ).start();
                break;
            default:
                // Rename
                String newName = String.valueOf(((EditText) this.inputField).getText());
                String path = this.file.getAbsolutePath();
                String parentPath = path.substring(0, path.lastIndexOf(File.separator));
                new FileOpThread(
                    parentPath,
                    newName,
                    this.file,
                    this.dialogView,
                    this.listener
                ).start();
                break;
        }
    }
}

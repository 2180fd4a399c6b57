package events;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The file picker's confirm button (mode 1, the only one). Folder mode returns a folder: data is
 * the selected folder, or else the folder shown, with OriginPath (the request's data uri) and
 * Position echoed. Otherwise it returns the selected files' absolute paths as "files", with the
 * password typed ("encryptPasswd") and the zip method chosen in methodView ("encryptMethod").
 */
public final class ViewClickListener implements View.OnClickListener {
    public final FilePickerActivity activity;
    public final int mode;
    public final AutoCompleteTextView methodView;

    public ViewClickListener(FilePickerActivity activity, int mode, AutoCompleteTextView methodView) {
        this.activity = activity;
        this.mode = mode;
        this.methodView = methodView;
    }

    @Override
    public final void onClick(View view) {
        FilePickerActivity activity = this.activity;
        Intent result = new Intent();
        if (activity.folderMode && !activity.addMode) {
            File folder = activity.currentDir;
            for (Object selected : activity.selectedFiles.values()) {
                if (((File) selected).isDirectory()) {
                    folder = (File) selected;
                }
            }
            result.setData(Uri.fromFile(folder));
            Uri origin = activity.getIntent().getData();
            result.putExtra("OriginPath", origin == null ? null : origin.toString());
            result.putExtra("Position", activity.position);
        } else {
            result.putStringArrayListExtra("files", new ArrayList<String>(activity.selectedFiles.keySet()));
            result.putExtra("encryptPasswd", ((EditText) activity.findViewById(R.id.password)).getText().toString());
            result.putExtra("encryptMethod", this.methodView.getText().toString());
        }
        activity.setResult(-1, result);
        activity.finish();
    }
}

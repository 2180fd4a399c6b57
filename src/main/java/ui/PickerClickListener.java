package ui;

import android.view.View;

import androidx.fragment.app.ResultMenuListener;

import com.gallavik.archiver.activity.FilePickerActivity;

import app.archive.FileUtils;

/**
 * The file picker's buttons. Mode 0, the toolbar's navigation button, acts as the back key (up a
 * folder, or leave); 1 cancels the picker with no result; 2 asks for a name and creates that
 * folder in the current one, then lists it again.
 */
public final class PickerClickListener implements View.OnClickListener {
    public final FilePickerActivity activity;
    public final int mode;

    public PickerClickListener(FilePickerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        FilePickerActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                activity.setResult(0);
                activity.finish();
                return;
            default:
                FileUtils.showNewFolderDialog(view, activity.currentDir, new ResultMenuListener(activity, 8, null));
                return;
        }
    }
}

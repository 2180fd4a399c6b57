/*
 * Handles taps on settings rows, with mode choosing the row. Modes 4 to 7 each open a
 * single-choice dialog for one compression preference: 7z level, zip level, 7z method or zip
 * method. Each dialog preselects the stored value, read from PrefsStore with a per-setting
 * default. Picking an item goes to a CompressionOptionListener built with the tapped view and its
 * own code. Each dialog offers only a cancel button besides the list of choices.
 */
package app.browser;

import android.content.SharedPreferences;
import android.view.View;

import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.R;
import com.gallavik.archiver.activity.SettingsActivity;

import app.archiver.ui.CompressionOptionListener;
import app.archiver.ui.SortItemsThread;
import app.archive.ArchiveCommandThread;
import app.archive.FileTransferThread;
import app.prefs.PrefsStore;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;

    public SettingsClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                int defaultFlag = FileManagerActivity.DEFAULT_FLAG;
                return;
            }
            case 1: {
                int sortNone = SortItemsThread.SORT_NONE;
                return;
            }
            case 2: {
                int noFlags = app.archiver.ui.ArchiveCommandThread.NO_FLAGS;
                return;
            }
            case 3: {
                int defaultMode = ArchiveCommandThread.DEFAULT_MODE;
                return;
            }
            case 4: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                // The stored 7z level defaults to 3 when unset. It is used directly as the index
                // of the preselected entry in compression_levels.
                int checkedItem = PrefsStore.get(view.getContext()).preferences.getInt("7z_comp_level", 3);
                String[] stringArray = view.getResources().getStringArray(R.array.compression_levels);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
                builder.setTitle(R.string.comp_level);
                // Code 1 goes with the 7z level; the dialogs below use 3 for the zip level, 2 for
                // the 7z method and 0 for the zip method, so each dialog must keep its own code.
                CompressionOptionListener compressionOptionListener = new CompressionOptionListener(view, 1);
                builder.setSingleChoiceItems(stringArray, checkedItem, compressionOptionListener);
                // Passing a null listener to the cancel button just dismisses the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            }
            case 5: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                // The zip level shares the same labels and default of 3 as the 7z level, but is
                // stored under its own key.
                int checkedItem = PrefsStore.get(view.getContext()).preferences.getInt("zip_comp_level", 3);
                String[] stringArray = view.getResources().getStringArray(R.array.compression_levels);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
                builder.setTitle(R.string.zip_comp_level);
                CompressionOptionListener compressionOptionListener = new CompressionOptionListener(view, 3);
                builder.setSingleChoiceItems(stringArray, checkedItem, compressionOptionListener);
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            }
            case 6: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                // The 7z method defaults to index 0, and its labels come from comp_methods_7z.
                int checkedItem = PrefsStore.get(view.getContext()).preferences.getInt("7z_comp_method", 0);
                String[] stringArray = view.getResources().getStringArray(R.array.comp_methods_7z);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
                builder.setTitle(R.string.comp_method);
                CompressionOptionListener compressionOptionListener = new CompressionOptionListener(view, 2);
                builder.setSingleChoiceItems(stringArray, checkedItem, compressionOptionListener);
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            }
            case 7: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                // The zip method defaults to index 4, so comp_methods_zip needs at least five
                // entries for that default to show as chosen.
                int checkedItem = PrefsStore.get(view.getContext()).preferences.getInt("zip_comp_method", 4);
                String[] stringArray = view.getResources().getStringArray(R.array.comp_methods_zip);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(view.getContext());
                builder.setTitle(R.string.zip_comp_method);
                CompressionOptionListener compressionOptionListener = new CompressionOptionListener(view, 0);
                builder.setSingleChoiceItems(stringArray, checkedItem, compressionOptionListener);
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                return;
            }
            default: {
                int modeNone = FileTransferThread.MODE_NONE;
                return;
            }
        }
    }
}

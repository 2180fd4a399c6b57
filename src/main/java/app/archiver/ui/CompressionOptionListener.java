/*
 * Stores the item index chosen in a single-choice dialog as an int preference and then closes the
 * dialog. The mode given at construction picks the key: 0 writes the zip method, 1 the 7z level, 2
 * the 7z method, and any other value the zip level. The view is used only to get a Context for
 * PrefsStore.
 */
package app.archiver.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.gallavik.archiver.activity.SettingsActivity;

import app.prefs.PrefsStore;

public final class CompressionOptionListener implements DialogInterface.OnClickListener {
    public final View view;
    public final int mode;

    public CompressionOptionListener(View view, int optionType) {
        this.mode = optionType;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int clickedInt) {
        View view = this.view;
        switch (this.mode) {
            case 0: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get(view.getContext()).editor;
                // The clicked index is stored unchanged, so a dialog's item positions must line up
                // with the values that readers of this key expect.
                editor.putInt("zip_comp_method", clickedInt);
                editor.apply();
                break;
            }
            case 1: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get(view.getContext()).editor;
                editor.putInt("7z_comp_level", clickedInt);
                editor.apply();
                break;
            }
            case 2: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get(view.getContext()).editor;
                editor.putInt("7z_comp_method", clickedInt);
                editor.apply();
                break;
            }
            // Every mode other than 0, 1 and 2 lands here and writes the zip level.
            default: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get(view.getContext()).editor;
                editor.putInt("zip_comp_level", clickedInt);
                editor.apply();
            }
        }
        // Dismissing after the switch means a single tap both saves the choice and closes the
        // dialog, whatever the mode.
        dialogInterface.dismiss();
    }
}

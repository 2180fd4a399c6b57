/*
 * Handles taps on the settings screen. Mode 0 flips the 7z solid mode preference, 3 flips hidden
 * files and any value above 3 flips default zip. Mode 1 opens AboutActivity and mode 2 finishes
 * the activity. Each flip reads the stored value, sets the matching switch to its inverse and then
 * writes that inverse back.
 */
package app.archiver.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.gallavik.archiver.activity.AboutActivity;
import com.gallavik.archiver.activity.SettingsActivity;

import app.prefs.PrefsStore;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int mode;

    public SettingsClickListener(SettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        int mode = this.mode;
        switch (mode) {
            case 0: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                // With nothing stored, solid mode counts as on, so the first tap turns it off and
                // stores false.
                boolean isSolid = PrefsStore.get(settingsActivity).preferences.getBoolean("7z_solid_mode", true);
                // The toggle starts from the stored value, not from the switch, so the switch
                // stays in step only if it was first set from this same key.
                settingsActivity.binding.solidModeSwitch.setChecked(!isSolid);
                SharedPreferences.Editor editor = PrefsStore.get(settingsActivity).editor;
                editor.putBoolean("7z_solid_mode", !isSolid);
                editor.apply();
                return;
            }
            case 1: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                settingsActivity.startActivity(new Intent(settingsActivity, AboutActivity.class));
                return;
            }
            case 2: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                settingsActivity.finish();
                return;
            }
            case 3: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                // With nothing stored, hidden files count as off, so the first tap stores true.
                boolean isShowHidden = PrefsStore.get(settingsActivity).preferences.getBoolean("show_hidden_files", false);
                settingsActivity.binding.hiddenFilesSwitch.setChecked(!isShowHidden);
                SharedPreferences.Editor editor = PrefsStore.get(settingsActivity).editor;
                editor.putBoolean("show_hidden_files", !isShowHidden);
                editor.apply();
                return;
            }
            // Every mode above 3 lands here; with nothing stored, the first tap stores true for
            // default_zip.
            default: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                boolean isDefaultZip = PrefsStore.get(settingsActivity).preferences.getBoolean("default_zip", false);
                settingsActivity.binding.defaultZipSwitch.setChecked(!isDefaultZip);
                SharedPreferences.Editor editor = PrefsStore.get(settingsActivity).editor;
                editor.putBoolean("default_zip", !isDefaultZip);
                editor.apply();
            }
        }
    }
}

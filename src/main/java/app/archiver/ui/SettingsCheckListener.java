/*
 * Writes a settings switch's new checked state to a boolean preference as soon as it changes. Mode
 * 0 stores show_hidden_files, 1 stores default_zip and 2 stores 7z_solid_mode. Any other mode
 * treats the target as a Chip and forwards the change to the listener that the chip holds under
 * the name onCheckedChangeListener, fetched through Internals. SettingsClickListener writes the
 * same keys when a settings row is tapped.
 */
package app.archiver.ui;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.gallavik.archiver.activity.SettingsActivity;

import app.internal.Internals;
import app.prefs.PrefsStore;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * For modes 0 to 2 this must be a SettingsActivity and for any other mode a Chip, or the cast
     * in onCheckedChanged throws.
     */
    public final KeyEvent.Callback target;
    public final int mode;

    public SettingsCheckListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        KeyEvent.Callback target = this.target;
        switch (this.mode) {
            case 0: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get((SettingsActivity) target).editor;
                editor.putBoolean("show_hidden_files", isChecked);
                editor.apply();
                return;
            }
            case 1: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get((SettingsActivity) target).editor;
                editor.putBoolean("default_zip", isChecked);
                editor.apply();
                return;
            }
            case 2: {
                int defaultFlag = SettingsActivity.DEFAULT_FLAG;
                SharedPreferences.Editor editor = PrefsStore.get((SettingsActivity) target).editor;
                editor.putBoolean("7z_solid_mode", isChecked);
                editor.apply();
                return;
            }
            default:
                // The chip's listener is read on every change rather than once, so it follows
                // whatever listener the chip holds at that moment.
                CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) Internals.get((Chip) target, "onCheckedChangeListener");
                // When the chip has no listener, the change is dropped.
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, isChecked);
                    return;
                }
                return;
        }
    }
}

package ui;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.gallavik.archiver.activity.FilePickerActivity;
import com.google.android.gms.internal.measurement.PathStrings;

import java.io.File;

/**
 * Results of the pickers the file picker may start itself (modes 1 and 2): a picked file or
 * folder opens its folder in this picker. Mode 0 and any other mode do nothing.
 */
public final class PickerCallback implements ActivityResultCallback<ActivityResult> {
    public final FilePickerActivity activity;
    public final int mode;

    public PickerCallback(FilePickerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (this.mode) {
            case 1:
            case 2: {
                Intent data = result.getData();
                if (result.getResultCode() != -1 || data == null || data.getData() == null) {
                    return;
                }
                File picked = new File(PathStrings.stripFileScheme(PathStrings.decode(data.getData().toString())));
                this.activity.navigateTo(picked.isDirectory() ? picked : picked.getParentFile());
                return;
            }
            default:
                return;
        }
    }
}

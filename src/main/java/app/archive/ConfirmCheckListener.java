/*
 * Handles the Yes and No buttons of the overwrite dialog. It writes the chosen answer into
 * result[0] and then wakes the waiting worker by notifying on the shared ProgressPoster. When the
 * apply-to-all box is ticked, the answer is also stored in FileUtils.pendingChoices under the
 * combined key and subKey.
 */
package app.archive;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import strings.StringUtils;

import com.gallavik.archiver.R;

public final class ConfirmCheckListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final View view;
    public final int[] result;
    public final String key;
    public final String subKey;
    /**
     * Used only as a monitor to notify after result[0] has been written.
     */
    public final ProgressPoster lock;

    // Constructor for positive/negative button (0/1)
    public ConfirmCheckListener(View view, int[] result, String key, String subKey, ProgressPoster lock, int mode) {
        this.mode = mode;
        this.view = view;
        this.result = result;
        this.key = key;
        this.subKey = subKey;
        this.lock = lock;
    }

    // Helper for positive button logic
    private void rememberChoice(DialogInterface dialog, int result) {
        View view = this.view;
        int[] resultStorage = this.result;
        String keyA = this.key;
        String keyB = this.subKey;
        ProgressPoster progressCallback = this.lock;

        if (((CheckBox) view.findViewById(R.id.apply_to_all)).isChecked()) {
            resultStorage[0] = result;
            FileUtils.pendingChoices.put(StringUtils.combine(keyA, keyB), result);
        } else {
            resultStorage[0] = 0;
        }

        // result[0] is written before the monitor is entered, so a thread woken here and
        // re-acquiring the monitor sees the answer. notify wakes a single waiter.
        synchronized (progressCallback) {
            progressCallback.notify();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // Positive button - result = 1
                rememberChoice(dialog, 1);
                break;
            default:
                // Negative button - result = 2 or 3 depending on checkbox
                View view = this.view;
                int[] resultStorage = this.result;
                String keyA = this.key;
                String keyB = this.subKey;
                ProgressPoster progressCallback = this.lock;

                // No yields 2 for this file only and 3 when the box is ticked. Only the ticked
                // answer is kept in pendingChoices.
                if (((CheckBox) view.findViewById(R.id.apply_to_all)).isChecked()) {
                    resultStorage[0] = 3;
                    FileUtils.pendingChoices.put(StringUtils.combine(keyA, keyB), 3);
                } else {
                    resultStorage[0] = 2;
                }

                synchronized (progressCallback) {
                    progressCallback.notifyAll();
                }
                break;
        }
    }
}

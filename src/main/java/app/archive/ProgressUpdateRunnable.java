/*
 * Applies one progress value to a layout. It switches the linear indicator from indeterminate to
 * determinate, sets the value and writes it as a percentage label. The three mode branches carry
 * out identical steps.
 */
package app.archive;

import android.view.View;
import android.widget.TextView;

import com.gallavik.archiver.R;
import com.google.android.material.progressindicator.BaseProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ProgressUpdateRunnable implements Runnable {
    public final int mode;
    public final int progress;
    public final View rootView;

    public ProgressUpdateRunnable(int progress, View rootView, String tag, int mode) {
        this.mode = mode;
        this.progress = progress;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // A progress of 0 is skipped, so the bar stays indeterminate until the first
                // non-zero value. A value of 37 sets the bar to 37 and the label to "37%".
                if (this.progress != 0) {
                    BaseProgressIndicator<?> progressIndicator =
                        (LinearProgressIndicator) this.rootView.findViewById(R.id.progress_bar);
                    // Once made determinate, the indicator is never switched back to indeterminate
                    // here.
                    progressIndicator.setIndeterminate(false);
                    progressIndicator.setProgress(this.progress);

                    ((TextView) this.rootView.findViewById(R.id.progress_text))
                            .setText(this.progress + "%");
                }
                break;

            case 1:
                // Same steps as mode 0.
                if (this.progress != 0) {
                    BaseProgressIndicator<?> progressIndicator =
                        (LinearProgressIndicator) this.rootView.findViewById(R.id.progress_bar);
                    progressIndicator.setIndeterminate(false);
                    progressIndicator.setProgress(this.progress);

                    ((TextView) this.rootView.findViewById(R.id.progress_text))
                            .setText(this.progress + "%");
                }
                break;

            // Mode 2 and unknown modes share this branch, with the same steps again.
            case 2:
            default:
                if (this.progress != 0) {
                    BaseProgressIndicator<?> progressIndicator =
                        (LinearProgressIndicator) this.rootView.findViewById(R.id.progress_bar);
                    progressIndicator.setIndeterminate(false);
                    progressIndicator.setProgress(this.progress);

                    ((TextView) this.rootView.findViewById(R.id.progress_text))
                            .setText(this.progress + "%");
                }
                break;
        }
    }
}

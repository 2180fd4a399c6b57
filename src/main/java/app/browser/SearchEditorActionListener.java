/*
 * Starts a search when the user submits the search field, for the file manager in mode 0 or the
 * archive viewer in any other mode. It empties the previous results and refreshes their adapter,
 * shows the progress indicator and hides the status or empty text. It then runs the search on a
 * new thread through a SuccessNotifier, which gets this listener, a task number and the text view.
 */
package app.browser;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.gallavik.archiver.FileManagerActivity;
import com.gallavik.archiver.activity.ArchiveViewerActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final AppCompatActivity host;

    public SearchEditorActionListener(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                FileManagerActivity context = (FileManagerActivity) this.host;
                context.searchResults.clear();
                context.searchAdapter.notifyDataSetChanged();
                context.binding.searchProgress.setVisibility(0);
                context.binding.statusText.setVisibility(4);
                // The search runs off the main thread so the UI stays responsive while it works.
                new Thread(new app.task.SuccessNotifier(this, 5, textView)).start();
                // Returning true consumes the editor action, so the default handling for that key
                // does not run.
                return true;
            }
            default: {
                ArchiveViewerActivity context = (ArchiveViewerActivity) this.host;
                context.searchResults.clear();
                context.searchAdapter.notifyDataSetChanged();
                context.binding.searchProgress.setVisibility(0);
                context.binding.searchEmptyText.setVisibility(4);
                new Thread(new app.task.SuccessNotifier(this, 8, textView)).start();
                return true;
            }
        }
    }
}

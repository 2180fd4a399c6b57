/*
 * Shows the result of loading a file into the text viewer, run on the UI thread once the bytes are
 * read. A non-negative status is the number of bytes of content to show, and textMode chooses
 * read-only view mode or edit mode. A negative status shows a failure snackbar in view mode. The
 * loading layout is hidden in every case.
 */
package app.archiver.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import binding.TextViewerBinding;
import com.gallavik.archiver.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.gallavik.archiver.activity.TextViewerActivity;

public final class TextViewerLoadRunnable implements Runnable {
    public final TextViewerActivity activity;
    /**
     * Count of valid bytes in content, or negative on failure; only the first status bytes are
     * decoded.
     */
    public final int status;
    public final boolean textMode;
    public final byte[] content;

    public TextViewerLoadRunnable(TextViewerActivity activity, int status, boolean textMode, byte[] content) {
        this.activity = activity;
        this.status = status;
        this.textMode = textMode;
        this.content = content;
    }

    @Override
    public final void run() {
        TextViewerBinding binding = this.activity.binding;
        // Zero counts as success and shows an empty text.
        if (this.status >= 0) {
            // View mode copies the editor's pixel size divided by density, so 42 px at density 3
            // gives 14 sp. Edit mode adds the change listener only after setText, so it is not
            // called for the loaded text itself, and then adds the toolbar menu provider. Both
            // decode the bytes with the platform default charset.
            if (this.textMode) {
                ((NestedScrollView)binding.viewScroll).setVisibility(View.VISIBLE);
                ((NestedScrollView)binding.editScroll).setVisibility(View.GONE);
                ((MaterialTextView)binding.textView).setTextSize(((TextInputEditText)binding.editText).getTextSize() / this.activity.getResources().getDisplayMetrics().density);
                ((MaterialTextView)this.activity.binding.textView).setText(new String(this.content, 0, this.status));
            }
            else {
                ((NestedScrollView)binding.viewScroll).setVisibility(View.GONE);
                ((NestedScrollView)binding.editScroll).setVisibility(View.VISIBLE);
                ((TextInputEditText)this.activity.binding.editText).setText(new String(this.content, 0, this.status));
                ((TextInputEditText)this.activity.binding.editText).addTextChangedListener(this.activity.backPressedHandler);
                ((Toolbar)this.activity.binding.toolbar).addMenuProvider(this.activity.loadCallback);
            }
        }
        else {
            ((NestedScrollView)binding.viewScroll).setVisibility(View.VISIBLE);
            ((NestedScrollView)binding.editScroll).setVisibility(View.GONE);
            // On failure nothing is put into either text field.
            Snackbar.make(((CoordinatorLayout)this.activity.binding.rootLayout), this.activity.getString(R.string.viewer_open_failed), 0).show();
        }
        ((LinearLayout)this.activity.binding.loadingLayout).setVisibility(View.GONE);
    }
}

/*
 * Watches a dropdown. When position 5 is chosen, it opens a non-cancelable dialog asking for a
 * custom value; other positions do nothing here.
 */
package app.archive;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.gallavik.archiver.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import actions.DialogActionListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import views.ViewTask;

public final class ItemDialogListener implements AdapterView.OnItemClickListener {
    public final Context context;
    public final MaterialAutoCompleteTextView dropdown;

    public ItemDialogListener(Context ctx, MaterialAutoCompleteTextView parentView) {
        this.context = ctx;
        this.dropdown = parentView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        if (pos == 5) {
            View dateInputView = View.inflate(this.context, R.layout.dialog_custom_value, null);
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this.context);
            dialog.setTitle(R.string.custom_value_title);
            dialog.setView(dateInputView);
            dialog.setCancelable(false);
            // OK is handled by DialogActionListener with mode 2 and the dropdown. The null
            // listener on Cancel only lets the button close the dialog.
            dialog.setPositiveButton(R.string.okButtonText, new DialogActionListener(2, this.dropdown));
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
            // A zero delay still defers ViewTask to a later pass of the input view's message
            // queue, after show() has returned.
            dateInputView.postDelayed(new ViewTask(dateInputView, 2), 0L);
        }
    }
}

package app.archive;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import actions.DialogActionListener;
import alert.DialogParams;
import dialogs.DialogBuilder;
import views.ViewTask;

/**
 * Only a pick at position 5 does anything here; other positions leave the dropdown choice as it
 * is.
 */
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
            View dateInputView = View.inflate(this.context, 2131492919, null);
            DialogBuilder dialog = new DialogBuilder(this.context);
            dialog.setTitle(2131886281);
            dialog.setView(dateInputView);
            DialogParams controller = (DialogParams) dialog.params;
            // Not cancelable, so only the two buttons close the dialog.
            controller.cancelable = false;
            dialog.setPositiveButton(2131886177, new DialogActionListener(2, this.dropdown));
            dialog.setNegativeButton(2131886176, null);
            dialog.show();
            // A zero delay still defers ViewTask until after the current message, which runs after
            // show() has returned.
            dateInputView.postDelayed(new ViewTask(dateInputView, 2), 0L);
        }
    }
}

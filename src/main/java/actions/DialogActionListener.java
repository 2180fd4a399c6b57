package actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.gallavik.archiver.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * OK button of the compress dialog's custom volume size (mode 2): the typed size, e.g. "250MB",
 * becomes the dropdown's text. An empty field leaves the dropdown alone.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MaterialAutoCompleteTextView dropdown;

    public DialogActionListener(int mode, MaterialAutoCompleteTextView dropdown) {
        this.mode = mode;
        this.dropdown = dropdown;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText input = ((Dialog) dialog).findViewById(R.id.custom_value);
        String value = input.getText().toString().trim();
        if (!value.isEmpty()) {
            this.dropdown.setText(value, false);
        }
    }
}

/*
 * Reacts after each edit to a TextInputLayout's edit text. By name through Internals, it asks the
 * layout to refresh its label state, its counter when counting is enabled and its placeholder when
 * one is enabled. It then tracks the edit text's line count, and when the count drops it restores
 * the minimum height that the layout recorded for the edit text.
 */
package app.textinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.internal.Internals;

public final class InputTextWatcher implements TextWatcher {
    public final EditText editText;
    public final TextInputLayout inputLayout;
    /**
     * Set from the edit text at construction and updated only when the count changes, so it always
     * holds the count seen at the last edit.
     */
    public int lastLineCount;

    public InputTextWatcher(TextInputLayout inputLayout, EditText editText) {
        this.inputLayout = inputLayout;
        this.editText = editText;
        this.lastLineCount = editText.getLineCount();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout = this.inputLayout;
        // The first flag passed is true unless the layout reports that it is restoring saved
        // state.
        Internals.call(textInputLayout, "updateLabelState", !(Boolean) Internals.get(textInputLayout, "restoringSavedState"), false);
        if (textInputLayout.isCounterEnabled()) {
            Internals.call(textInputLayout, "updateCounter", editable);
        }
        if ((Boolean) Internals.get(textInputLayout, "placeholderEnabled")) {
            Internals.call(textInputLayout, "updatePlaceholderText", editable);
        }
        EditText editText = this.editText;
        int lineCount = editText.getLineCount();
        int previousCount = this.lastLineCount;
        if (lineCount != previousCount) {
            // Only a fall in line count resets the height; a rise just records the new count.
            if (lineCount < previousCount) {
                int minimumHeight = editText.getMinimumHeight();
                int minHeight = (Integer) Internals.get(textInputLayout, "originalEditTextMinimumHeight");
                // The height is set only when it differs from the recorded value, so repeated
                // edits do not re-apply the same height.
                if (minimumHeight != minHeight) {
                    editText.setMinimumHeight(minHeight);
                }
            }
            this.lastLineCount = lineCount;
        }
    }
}

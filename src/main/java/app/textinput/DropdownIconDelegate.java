package app.textinput;

import android.widget.AutoCompleteTextView;

import com.google.android.material.internal.CheckableImageButton;

/**
 * The dropdown end icon of an exposed dropdown menu: checked while the popup shows.
 * dropdownShown records the popup state last seen.
 */
public final class DropdownIconDelegate {
    public final AutoCompleteTextView autoCompleteView;
    public final CheckableImageButton endIconView;
    public boolean dropdownShown;

    public DropdownIconDelegate(AutoCompleteTextView autoCompleteView, CheckableImageButton endIconView) {
        this.autoCompleteView = autoCompleteView;
        this.endIconView = endIconView;
    }

    public void setEndIconChecked(boolean checked) {
        if (endIconView.isChecked() != checked) {
            endIconView.setChecked(checked);
        }
    }
}

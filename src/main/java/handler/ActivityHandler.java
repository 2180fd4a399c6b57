package handler;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mode 1 watches the text viewer's editor: modified tells that the user has edited the text shown.
 */
public final class ActivityHandler implements TextWatcher {
    public final Object activity;
    public final int mode;
    public boolean modified;

    public ActivityHandler(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (this.mode == 1) {
            this.modified = true;
        }
    }
}

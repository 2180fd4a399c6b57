package views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallavik.archiver.R;

/**
 * Posted once a dialog with a text field is on screen (mode 2): focuses the field and opens the
 * keyboard for it.
 */
public final class ViewTask implements Runnable {
    public final View view;
    public final int mode;

    public ViewTask(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void run() {
        View input = this.view.findViewById(R.id.custom_value);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

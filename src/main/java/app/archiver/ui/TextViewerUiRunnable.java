/*
 * Updates the text viewer on the UI thread in one of two ways chosen by mode. Mode 0 switches the
 * activity between view and edit layouts, as the load runnable does but without setting any text,
 * and hides the loading layout. Any other mode reports the outcome of a save with a snackbar,
 * reaching the activity through the screen field of a ScreenMenuProvider.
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

public final class TextViewerUiRunnable implements Runnable {
    public final int mode;
    /**
     * In mode 0, true picks view mode; in other modes, true means the save succeeded.
     */
    public final boolean flag;
    /**
     * A TextViewerActivity in mode 0 and a ScreenMenuProvider otherwise; run casts it to match.
     */
    public final Object target;

    public TextViewerUiRunnable(int id, Object target, boolean flag) {
        this.mode = id;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                TextViewerActivity activity = (TextViewerActivity) target;
                TextViewerBinding binding = activity.binding;
                // View mode sets the text size to the editor's pixel size divided by density, so
                // both show the same sp size; edit mode attaches the activity's change listener
                // and toolbar menu provider.
                if (flag) {
                    ((NestedScrollView)binding.viewScroll).setVisibility(View.VISIBLE);
                    ((NestedScrollView)binding.editScroll).setVisibility(View.GONE);
                    ((MaterialTextView)binding.textView).setTextSize(((TextInputEditText)binding.editText).getTextSize() / activity.getResources().getDisplayMetrics().density);
                }
                else {
                    ((NestedScrollView)binding.viewScroll).setVisibility(View.GONE);
                    ((NestedScrollView)binding.editScroll).setVisibility(View.VISIBLE);
                    ((TextInputEditText)activity.binding.editText).addTextChangedListener(activity.backPressedHandler);
                    ((Toolbar)activity.binding.toolbar).addMenuProvider(activity.loadCallback);
                }
                ((LinearLayout)binding.loadingLayout).setVisibility(View.GONE);
                break;
            default:
                TextViewerActivity viewer = (TextViewerActivity) ((androidx.fragment.app.ScreenMenuProvider)target).screen;
                if (flag) {
                    Snackbar.make(((CoordinatorLayout)viewer.binding.rootLayout), viewer.getString(R.string.save_success), 0).show();
                }
                else {
                    Snackbar.make(((CoordinatorLayout)viewer.binding.rootLayout), viewer.getString(R.string.save_failed), 0).show();
                }
                break;
        }
    }
}

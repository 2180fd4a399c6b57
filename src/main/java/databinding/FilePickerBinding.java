/*
 * Holds the views of the file picker layout as final fields, each set once by the constructor, so
 * the screen's code reaches them by field rather than by id. The class only keeps references; it
 * creates, inflates and checks nothing.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.archiver.view.NavigatorView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.divider.MaterialDivider;

/** Views of the file picker layout (0x7f0c0020). */
public final class FilePickerBinding {
    public final CoordinatorLayout rootLayout;
    public final AppBarLayout appBar;
    /** The bottom bar holding the cancel, create-folder and confirm buttons. */
    public final AppBarLayout bottomBar;
    /**
     * cancelButton, createButton and confirmButton are the three buttons of bottomBar, each kept
     * as its own field rather than looked up from the bar.
     */
    public final Button cancelButton;
    public final Button createButton;
    public final MaterialDivider divider;
    /** Shown while the folder has no entries. */
    public final TextView emptyView;
    /** The encryption options (password, zip method) of add mode. */
    public final LinearLayout optionsLayout;
    public final NavigatorView navigator;
    public final Button confirmButton;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    /**
     * Takes every view in one call and stores each argument as given, with no null check, so a
     * null passed here stays null in its field.
     */
    public FilePickerBinding(CoordinatorLayout rootLayout, AppBarLayout appBar, AppBarLayout bottomBar,
            Button cancelButton, Button createButton, MaterialDivider divider, TextView emptyView,
            LinearLayout optionsLayout, NavigatorView navigator, Button confirmButton,
            RecyclerView recyclerView, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.bottomBar = bottomBar;
        this.cancelButton = cancelButton;
        this.createButton = createButton;
        this.divider = divider;
        this.emptyView = emptyView;
        this.optionsLayout = optionsLayout;
        this.navigator = navigator;
        this.confirmButton = confirmButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}

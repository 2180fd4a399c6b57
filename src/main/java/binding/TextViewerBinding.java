package binding;

import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/** Views of the text viewer layout (0x7f0c0022). */
public final class TextViewerBinding {
    public final CoordinatorLayout root;
    public final AppBarLayout appBar;
    /** The editor of an editable text. */
    public final TextInputEditText editText;
    public final NestedScrollView editScroll;
    /** Shown while the text loads. */
    public final LinearLayout loadingLayout;
    /** The root's own view (id main): the snackbar anchor. */
    public final CoordinatorLayout rootLayout;
    /** The read-only text and its scroll view. */
    public final NestedScrollView viewScroll;
    public final Toolbar toolbar;
    public final MaterialTextView textView;

    public TextViewerBinding(CoordinatorLayout root, AppBarLayout appBar, TextInputEditText editText,
            NestedScrollView editScroll, LinearLayout loadingLayout, CoordinatorLayout rootLayout,
            NestedScrollView viewScroll, Toolbar toolbar, MaterialTextView textView) {
        this.root = root;
        this.appBar = appBar;
        this.editText = editText;
        this.editScroll = editScroll;
        this.loadingLayout = loadingLayout;
        this.rootLayout = rootLayout;
        this.viewScroll = viewScroll;
        this.toolbar = toolbar;
        this.textView = textView;
    }
}

package databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavik.archiver.view.NavigatorView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

/** Views of the file manager layout (0x7f0c001e). */
public final class FileManagerBinding {
    public final CoordinatorLayout rootLayout;
    public final AppBarLayout appBar;
    /** The column of FABs at the bottom end; new-file and new-folder dialogs report under it. */
    public final LinearLayout anchorView;
    /** The main FAB: opens the FAB menu, or compresses the selection. */
    public final FloatingActionButton fab;
    /** Mini FABs: new file, new folder, compress this folder. */
    public final FloatingActionButton firstFab;
    public final FloatingActionButton secondFab;
    public final FloatingActionButton thirdFab;
    /** Covers the screen while the FAB menu is open; a tap closes the menu. */
    public final FrameLayout fabOverlay;
    /** Shown while the folder has no entries. */
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final NavigatorView navigator;
    public final SearchBar searchBar;
    /** The selection toolbar, over the search bar while something is selected. */
    public final Toolbar toolbar;
    public final SearchView searchView;
    /** The search view's content (spinner, message, results); result cards take its background. */
    public final LinearLayout contentLayout;
    public final CircularProgressIndicator searchProgress;
    public final TextView statusText;
    public final RecyclerView searchRecyclerView;

    public FileManagerBinding(CoordinatorLayout rootLayout, AppBarLayout appBar, LinearLayout anchorView,
            FloatingActionButton fab, FloatingActionButton firstFab, FloatingActionButton secondFab,
            FloatingActionButton thirdFab, FrameLayout fabOverlay, TextView emptyView,
            RecyclerView recyclerView, NavigatorView navigator, SearchBar searchBar, Toolbar toolbar,
            SearchView searchView, LinearLayout contentLayout, CircularProgressIndicator searchProgress,
            TextView statusText, RecyclerView searchRecyclerView) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.anchorView = anchorView;
        this.fab = fab;
        this.firstFab = firstFab;
        this.secondFab = secondFab;
        this.thirdFab = thirdFab;
        this.fabOverlay = fabOverlay;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.navigator = navigator;
        this.searchBar = searchBar;
        this.toolbar = toolbar;
        this.searchView = searchView;
        this.contentLayout = contentLayout;
        this.searchProgress = searchProgress;
        this.statusText = statusText;
        this.searchRecyclerView = searchRecyclerView;
    }
}
